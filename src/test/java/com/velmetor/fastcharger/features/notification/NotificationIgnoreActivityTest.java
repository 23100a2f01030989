/*
 * Drives the notification cleaner and its ignore-list screen end to end under Robolectric.
 * Notifications are posted through the fixture's listener service, the cleaner's menu leads into
 * NotificationIgnoreActivity, and the test toggles the Chat app's checkbox there. It then checks
 * the locked table, the cleaner's row count and which notifications survive clean-all. The static
 * helpers read screen state through shadows and read the locked state straight from the database.
 */
package com.velmetor.fastcharger.features.notification;

import static com.velmetor.fastcharger.features.notification.NotificationFixture.MAIL;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.active;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.app;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.clearable;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.post;
import static com.velmetor.fastcharger.features.notification.NotificationFixture.waitFor;
import static com.velmetor.fastcharger.features.notification.SysNotificationsActivityTest.loaded;
import static com.velmetor.fastcharger.features.notification.SysNotificationsActivityTest.open;
import static com.velmetor.fastcharger.features.notification.SysNotificationsActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetor.fastcharger.database.BaseDbHelper;
import com.velmetor.fastcharger.features.notification.data.NotificationMonitorService;
import com.velmetor.fastcharger.features.notification.ui.NotificationIgnoreActivity;
import com.velmetor.fastcharger.features.notification.ui.SysNotificationsActivity;
import com.velmetor.fastcharger.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationIgnoreActivityTest {
    /**
     * One package name serves as the installed launcher app, as the sender of a posted
     * notification and as the key lockedRows counts by.
     */
    private static final String CHAT = "com.example.chat";

    private NotificationMonitorService service;

    @Before
    public void setUp() throws Exception {
        // Order matters: the fixture is reset before access is granted, ChargeService is bound
        // before any screen opens, and the Chat app is installed before any ignore list opens,
        // since chatCheck throws when it finds no Chat row.
        NotificationFixture.reset();
        NotificationFixture.access(true);
        SysNotificationsActivityTest.bindChargeService();
        service = NotificationFixture.listener();
        installLauncherApp();
    }

    /**
     * Registers a package with a MAIN/LAUNCHER activity. Its label must stay "Chat", because
     * chatCheck finds the row by that exact title.
     */
    private static void installLauncherApp() {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        info.lastUpdateTime = 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        pm.installPackage(info);
        ComponentName main = new ComponentName(CHAT, CHAT + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Blocks until the loading view is GONE, so rows are present before the caller searches them.
     */
    private static NotificationIgnoreActivity openIgnoreList(Intent intent) throws InterruptedException {
        NotificationIgnoreActivity a = Robolectric.buildActivity(NotificationIgnoreActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Scans only the ListView's attached child views, so the Chat row must be laid out on screen.
     * Otherwise the AssertionError fires.
     */
    private static ImageView chatCheck(NotificationIgnoreActivity a) {
        ListView list = a.findViewById(R.id.data_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("Chat".contentEquals(((TextView) row.findViewById(R.id.app_title)).getText())) {
                return row.findViewById(R.id.app_check);
            }
        }
        throw new AssertionError("no row for Chat");
    }

    /**
     * Compares by the resource id the drawable was created from, which lets assertions name the
     * checked or unchecked checkbox drawable directly.
     */
    private static int shown(ImageView check) {
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads tb_notification_locked through a new helper rather than any screen state, so the count
     * reflects what was stored. try-with-resources closes the cursor.
     */
    private static int lockedRows() {
        try (Cursor c = new BaseDbHelper(app()).getReadableDatabase().query("tb_notification_locked",
                null, "pkg=?", new String[]{CHAT}, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void checkedAppsStayIgnoredUntilUnchecked() throws Exception {
        post(service, MAIL, 1, clearable(1, 1000));
        post(service, CHAT, 4, clearable(4, 4000));
        SysNotificationsActivity cleaner = loaded(open());
        // The menu icon finishes the cleaner and starts the ignore list. The captured intent is
        // reused for every later opening of the list.
        cleaner.findViewById(R.id.menu_icon).performClick();
        assertTrue(cleaner.isFinishing());
        Intent toIgnoreList = shadowOf(cleaner).getNextStartedActivity();
        assertEquals(NotificationIgnoreActivity.class.getName(), toIgnoreList.getComponent().getClassName());

        NotificationIgnoreActivity ignoreList = openIgnoreList(toIgnoreList);
        ImageView check = chatCheck(ignoreList);
        assertEquals(R.drawable.common_checkbox1_unchecked, shown(check));
        check.performClick();
        assertEquals(R.drawable.common_checkbox1_checked, shown(check));
        // A single check writes exactly one locked row for Chat.
        assertEquals(1, lockedRows());

        // The checked state must still show after NotificationFixture.freshStore() when the list
        // is reopened from the same intent.
        NotificationFixture.freshStore();
        assertEquals(R.drawable.common_checkbox1_checked, shown(chatCheck(openIgnoreList(toIgnoreList))));
        cleaner = loaded(open());
        // Only the MAIL notification is listed because Chat is ignored. Clean-all therefore leaves
        // Chat's notification as the one still active.
        assertEquals(1, rows(cleaner));
        cleaner.findViewById(R.id.button_single).performClick();
        assertEquals(1, active(service));
        assertEquals(CHAT, service.getActiveNotifications()[0].getPackageName());

        ignoreList = openIgnoreList(toIgnoreList);
        chatCheck(ignoreList).performClick();
        // Unchecking deletes the row, taking the count from 1 to 0.
        assertEquals(0, lockedRows());
        // Back finishes the ignore list and starts the cleaner. MAIL was already cleaned and Chat
        // is no longer ignored, so the rebuilt cleaner lists exactly Chat's notification: 1 row.
        ignoreList.onBackPressed();
        assertTrue(ignoreList.isFinishing());
        Intent back = shadowOf(ignoreList).getNextStartedActivity();
        assertEquals(SysNotificationsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, rows(loaded(Robolectric.buildActivity(SysNotificationsActivity.class, back).setup())));
    }
}
