/*
 * Test helpers for the notification listener feature. They clear static singletons and set
 * listener access through the secure setting. They also build and post notifications to
 * NotificationMonitorService the way the system delivers them, and wait for work that other
 * threads post back. reset() clears what earlier tests left in static fields.
 */
package com.velmetor.fastcharger.features.notification;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.velmetor.fastcharger.features.notification.data.NotificationBridge;
import com.velmetor.fastcharger.features.notification.data.NotificationMonitorService;
import com.velmetor.fastcharger.notification.db.LockedNotificationStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Notifications posted as the system posts them, listener access, and fresh singletons. */
final class NotificationFixture {
    static final String MAIL = "com.example.mail";

    private NotificationFixture() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The bridge and the store outlive a test: each test starts with new ones. */
    static void reset() throws Exception {
        // The bridge's static instance is cleared by reflection so nothing from an earlier test is
        // reused.
        Field bridge = NotificationBridge.class.getDeclaredField("instance");
        bridge.setAccessible(true);
        bridge.set(null, null);
        // The rebind flag is static too, so it would otherwise carry over from a test that set it.
        NotificationMonitorService.rebindRequested = false;
        freshStore();
    }

    /** Drops the store, as a new process would; the next use reads the table again. */
    static void freshStore() throws Exception {
        Field instance = LockedNotificationStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object old = instance.get(null);
        // The old store's database is closed before the instance is dropped, so no open connection
        // is left behind when a new store opens the same table.
        if (old != null) {
            Field database = LockedNotificationStore.class.getDeclaredField("database");
            database.setAccessible(true);
            if (database.get(old) != null) {
                ((SQLiteDatabase) database.get(old)).close();
            }
        }
        instance.set(null, null);
    }

    /** NotificationManagerCompat keeps the last non-null value, so each test sets it. */
    static void access(boolean granted) {
        // Granted writes the service's flattened component name into the enabled listener list;
        // refused writes an empty list.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                granted ? new ComponentName(app(), NotificationMonitorService.class).flattenToString() : "");
    }

    static NotificationMonitorService listener() {
        // Only onCreate runs on the built service; tests deliver notifications to it with post().
        return Robolectric.buildService(NotificationMonitorService.class).create().get();
    }

    static Notification.Builder note(String title, String text, long when) {
        return new Notification.Builder(app(), "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(when);
    }

    /** A clearable notification whose tap opens an intent with action "open.<id>". */
    static Notification clearable(int id, long when) {
        // The id is both the request code and part of the action, so each notification gets its
        // own PendingIntent.
        Intent open = new Intent("open." + id);
        return note("title " + id, "text " + id, when)
                .setContentIntent(PendingIntent.getActivity(app(), id, open, 0))
                .build();
    }

    static StatusBarNotification sbn(String pkg, int id, Notification notification) {
        // Null tag, zero uid and pid, the current user, and the notification's when as the post
        // time.
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification,
                Process.myUserHandle(), null, notification.when);
    }

    static StatusBarNotification post(NotificationMonitorService service, String pkg, int id, Notification notification) {
        StatusBarNotification sbn = sbn(pkg, id, notification);
        // Adding the notification to the shadow's active list first means getActiveNotifications
        // already includes it when the listener callback runs.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    static int active(NotificationMonitorService service) {
        return service.getActiveNotifications().length;
    }

    /** Idles the main looper until done holds; other threads post to it meanwhile. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The ten second deadline is wall-clock time, not looper time, because the awaited work
        // runs on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once the deadline passes without done holding; otherwise it
            // sleeps 10 ms and idles again.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
