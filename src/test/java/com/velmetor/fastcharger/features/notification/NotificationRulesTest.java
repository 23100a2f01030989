/*
 * Checks the notification logic beneath the screens: the rules of NotificationFilter.shouldIgnore,
 * the lock and unlock results of LockedNotificationStore, and NotificationBridge as seen through
 * the AIDL proxy. Every test starts from a reset fixture with listener access granted. The proxy
 * test goes on to show that once a listener is registered, new notifications arrive as batches
 * instead of through a pull.
 */
package com.velmetor.fastcharger.features.notification;

import static com.velmetor.fastcharger.features.notification.NotificationFixture.MAIL;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.active;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.app;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.clearable;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.note;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.post;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.sbn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.velmetor.fastcharger.applist.NotificationDataInterface;
import com.velmetor.fastcharger.features.notification.data.NotificationBridge;
import com.velmetor.fastcharger.features.notification.data.NotificationCallback;
import com.velmetor.fastcharger.features.notification.data.NotificationMonitorService;
import com.velmetor.fastcharger.features.notification.data.NotificationNode;
import com.velmetor.fastcharger.features.notification.ui.NotificationFilter;
import com.velmetor.fastcharger.notification.db.LockedNotificationStore;
import com.velmetor.fastcharger.notification.cache.LockedRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {

    @Before
    public void setUp() throws Exception {
        NotificationFixture.reset();
        NotificationFixture.access(true);
    }

    /**
     * Wraps the notification in a status-bar notification with id 1 for the given package.
     */
    private static boolean ignored(String pkg, Notification notification) {
        return NotificationFilter.shouldIgnore(sbn(pkg, 1, notification));
    }

    @Test
    public void filterLeavesOutWhatCannotBeCleared() {
        // A plain titled notification from an ordinary package is kept. The next lines show what
        // gets ignored: ongoing, FLAG_NO_CLEAR, the systemui package, a progress bar and a
        // notification with no title or text.
        assertFalse(ignored(MAIL, note("Mail", "2 new", 1).build()));
        assertTrue(ignored(MAIL, note("Mail", "2 new", 1).setOngoing(true).build()));
        Notification noClear = note("Mail", "2 new", 1).build();
        noClear.flags |= Notification.FLAG_NO_CLEAR;
        assertTrue(ignored(MAIL, noClear));
        assertTrue(ignored("com.android.systemui", note("USB", "connected", 1).build()));
        assertTrue(ignored(MAIL, note("Sync", "mail", 1).setProgress(100, 10, false).build()));
        // This one carries only a small icon, with no title or text, and is still ignored.
        assertTrue(ignored(MAIL, new Notification.Builder(app(), "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build()));
        // For "com.google.android.gm" the same inbox notification is ignored without a ticker and
        // kept with one.
        assertTrue(ignored("com.google.android.gm", note("Inbox", "1 new", 1).build()));
        assertFalse(ignored("com.google.android.gm", note("Inbox", "1 new", 1).setTicker("New mail").build()));
        // The app's own package is kept even when ongoing, unlike MAIL.
        assertFalse(ignored(app().getPackageName(), note("Charging", "50%", 1).setOngoing(true).build()));
    }

    @Test
    public void lockingTwiceKeepsOneRowAndUnlockingAnAbsentPackageFails() {
        LockedNotificationStore store = LockedNotificationStore.getInstance();
        assertTrue(store.lockNotification(new LockedRecord(MAIL, "", 0, 0)));
        // Locking an already locked package still returns true, yet the store keeps one row and a
        // count of 1.
        assertTrue(store.lockNotification(new LockedRecord(MAIL, "", 0, 0)));
        assertEquals(1, store.queryAll().size());
        assertEquals(1, store.getLockedCount());
        assertTrue(store.isLocked(MAIL));
        // Unlocking a package with no row returns false, while unlocking MAIL returns true and
        // clears isLocked.
        assertFalse(store.unlockNotification("com.example.absent"));
        assertTrue(store.unlockNotification(MAIL));
        assertFalse(store.isLocked(MAIL));
    }

    /** The bridge reached through the Proxy, as from another process. */
    private static NotificationDataInterface remote() {
        final NotificationBridge bridge = NotificationBridge.getInstance();
        // A bare Binder has no attached local interface, so asInterface builds a Proxy instead of
        // returning the bridge. Every call is then parcelled and handed to the bridge's own
        // transact.
        return NotificationDataInterface.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return bridge.transact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void proxyGivesTheBridgeResults() throws Exception {
        NotificationMonitorService service = NotificationFixture.listener();
        post(service, MAIL, 1, clearable(1, 1000));
        // The ongoing upload is filtered out, so the proxy returns one node. Both notifications
        // still count as active.
        post(service, MAIL, 2, note("Upload", "running", 2000).setOngoing(true).build());
        NotificationDataInterface proxy = remote();
        // Proves the calls below really cross the parcel boundary.
        assertFalse(proxy instanceof NotificationBridge);

        NotificationNode[] nodes = proxy.getNotificationNodes();
        assertEquals(1, nodes.length);
        assertEquals(MAIL, nodes[0].packageName.toString());
        assertEquals("title 1", nodes[0].title.toString());
        assertEquals(1000, nodes[0].postTime);
        assertNotNull(nodes[0].contentIntent);
        // Cancelling the single listed node leaves only the ongoing upload active: 2 becomes 1.
        proxy.cancelNode(nodes[0]);
        assertEquals(1, active(service));

        assertTrue(proxy.lockPackage(MAIL));
        assertTrue(proxy.isBlocked(MAIL));
        assertArrayEquals(new String[]{MAIL}, proxy.getSelectedPackages());
        assertTrue(proxy.unlockPackage(MAIL));
        assertFalse(proxy.isBlocked(MAIL));
        // The second unlock finds no row and returns false.
        assertFalse(proxy.unlockPackage(MAIL));

        final List<NotificationNode> batches = new ArrayList<>();
        // Only the batch callback records anything, so the assertion below counts nodes delivered
        // in batches.
        proxy.registerListener(new NotificationCallback.NotificationCallbackStub() {
            @Override
            public void onNotificationCancelled(int i) {
            }

            @Override
            public void onNotificationPosted(NotificationNode node) {
            }

            @Override
            public void onNotificationsPosted(List<NotificationNode> list) {
                batches.addAll(list);
            }
        });
        // Ids 10 through 60 inclusive give 51 notifications.
        for (int id = 10; id < 61; id++) {
            post(service, MAIL, id, clearable(id, id));
        }
        // With a listener registered, getNotificationNodes returns null here, and all 51 nodes
        // reach the listener through onNotificationsPosted.
        assertNull(proxy.getNotificationNodes());
        assertEquals(51, batches.size());
    }
}
