/*
 * Tests ChargeService by feeding sticky battery broadcasts and power and screen broadcasts to a
 * created service. The tests then check the foreground notification with id 1000, toasts, started
 * activities, killed background apps, stored charge records and the connector's binder lookup.
 * Each broadcast is followed by idle(), which drains the main looper, waits for a task posted to
 * WorkThread and drains again, because the service's work spans both threads. Each test creates
 * its service through startUnplugged.
 */
package com.velmetor.fastcharger.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.widget.TextView;

import com.base.subs.SubscriptionChecker;
import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.features.TestApps;
import com.velmetor.fastcharger.features.history.ChargeHistoryRecorder;
import com.velmetor.fastcharger.features.history.model.ChargeRecord;
import com.velmetor.fastcharger.features.history.db.ChargeHistoryDao;
import com.velmetor.fastcharger.features.main.MainActivity;
import com.velmetor.fastcharger.features.main.SettingsActivity;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences.SettingsPreferences;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.ChargingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.AppContext;
import app.core.ipc.remote.RemoteService;
import app.ipc.ChargeServiceConnector;
import app.lib.ipc.aidl.IChargeWakeup;

/**
 * Singletons outlive a test: every test starts unplugged and uses levels no other test uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeServiceTest {
    /**
     * Short names for the BatteryManager status and plugged values that battery() puts in its
     * extras.
     */
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;
    private static final int USB = BatteryManager.BATTERY_PLUGGED_USB;
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;

    private final Application app = (Application) AppContext.getContext();

    /**
     * Posts a latch to WorkThread and waits up to 5 seconds, failing the test if it never runs.
     * The second drain delivers whatever that work posted back to the main thread.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        CountDownLatch done = new CountDownLatch(1);
        WorkThread.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The scale is 100, so the level is a percentage. The broadcast is sticky, so a receiver
     * registered later, as in startUnplugged, still gets the latest state.
     */
    private void battery(int level, int status, int plugged) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        app.sendStickyBroadcast(intent);
        idle();
    }

    private void send(String action) throws InterruptedException {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    /**
     * The discharging state is broadcast before the service is created, so the service starts
     * unplugged at the test's own level.
     */
    private ServiceController<ChargeService> startUnplugged(int level) throws InterruptedException {
        battery(level, DISCHARGING, 0);
        ServiceController<ChargeService> service = Robolectric.buildService(ChargeService.class).create();
        idle();
        return service;
    }

    private Notification notification() {
        // Returns null once the service has cancelled notification 1000.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static Intent tap(Notification notification) {
        // The intent wrapped by the notification's PendingIntent, which is what a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private List<ShadowApplication.Wrapper> chargeReceivers() {
        List<ShadowApplication.Wrapper> found = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ChargeReceiver) {
                found.add(wrapper);
            }
        }
        return found;
    }

    @Test
    public void createdServiceIsForegroundAndListensUntilDestroyed() throws Exception {
        ServiceController<ChargeService> service = startUnplugged(30);
        // The foreground notification uses id 1000, and tapping it opens MainActivity with from=3.
        assertEquals(1000, shadowOf(service.get()).getLastForegroundNotificationId());
        Intent open = tap(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("from", 0));

        List<ShadowApplication.Wrapper> receivers = chargeReceivers();
        assertEquals(1, receivers.size());
        // The single ChargeReceiver listens for exactly five actions. Destroying the service
        // unregisters it.
        assertEquals(5, receivers.get(0).intentFilter.countActions());
        for (String action : new String[]{Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF}) {
            assertTrue(action, receivers.get(0).intentFilter.hasAction(action));
        }
        service.destroy();
        assertTrue(chargeReceivers().isEmpty());
    }

    @Test
    public void chargingNotificationShowsLevelAndModeAndOpensTheScreen() throws Exception {
        startUnplugged(84);
        // AC charging titles the notification with the normal-power text and "(85%)" and opens
        // ChargingActivity with from=1. USB switches the prefix to the low-power text.
        battery(85, CHARGING, AC);
        Notification charging = notification();
        assertTrue(title(charging), title(charging).endsWith("(85%)"));
        assertTrue(title(charging).startsWith(app.getString(R.string.charging_normal_power_toast)));
        assertEquals(ChargingActivity.class.getName(), tap(charging).getComponent().getClassName());
        assertEquals(1, tap(charging).getIntExtra("from", 0));

        battery(86, CHARGING, USB);
        assertTrue(title(notification()).startsWith(app.getString(R.string.charging_low_power_toast)));
    }

    @Test
    public void aNewSessionEstimatesFromItsOwnRisesNotTheHoursUnplugged() throws Exception {
        startUnplugged(9);
        for (int level = 10; level <= 12; level++) {
            battery(level, CHARGING, AC);
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        }
        // Unplugging ends the first session. The three hours that follow must not count as
        // charging time.
        battery(12, DISCHARGING, 0);
        send(Intent.ACTION_POWER_DISCONNECTED);
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        for (int level = 20; level <= 23; level++) {
            // The clock advances before each reading, so the rises from 20 to 23 come one minute
            // apart.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
            battery(level, CHARGING, AC);
        }
        // Rises about a minute apart: the 77 levels left take over an hour, not a day.
        String left = notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(left, left.startsWith("1 h "));
    }

    @Test
    public void fullChargeNotifiesAndAlarmsOnlySubscribersWithTheSetting() throws Exception {
        String full = app.getString(R.string.featurn_notification_charge_full_title);
        startUnplugged(98);
        // The alarm setting is on but there is no subscription, so the full reading notifies,
        // opening MainActivity with from=3, and shows no toast.
        SettingsPreferences.setAutoChargeAlarm(true);
        battery(100, BatteryManager.BATTERY_STATUS_FULL, AC);
        assertEquals(full, title(notification()));
        assertEquals(MainActivity.class.getName(), tap(notification()).getComponent().getClassName());
        assertEquals(3, tap(notification()).getIntExtra("from", 0));
        assertFalse(ShadowToast.showedToast(full));

        // The level drops and the screen turns on before the second full reading. That reading
        // toasts once the subscription is set.
        battery(99, DISCHARGING, 0);
        send(Intent.ACTION_SCREEN_ON);
        SubscriptionChecker.setOwned(true);
        battery(100, BatteryManager.BATTERY_STATUS_FULL, AC);
        assertTrue(ShadowToast.showedToast(full));
    }

    @Test
    public void connectingToastsThePlugAndOpensTheScreenOnlyOnTheLockScreen() throws Exception {
        startUnplugged(39);
        // A USB connection toasts the low-power text. Without the lock screen, no activity is
        // started.
        battery(40, CHARGING, USB);
        SettingsPreferences.setEnableScreenSaver(true);
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.charging_low_power_toast)));
        assertNull(shadowOf(app).getNextStartedActivity());

        // In restricted input mode, connecting opens ChargingActivity. FLAG_ACTIVITY_NEW_TASK is
        // needed to start an activity from a non-activity context.
        shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        send(Intent.ACTION_POWER_CONNECTED);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the screen saver off, connecting starts nothing even on the lock screen.
        SettingsPreferences.setEnableScreenSaver(false);
        send(Intent.ACTION_POWER_CONNECTED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void boostOnChargingKillsTheListedBackgroundAppsOnlyWithTheSetting() throws Exception {
        // Usage-stats access and storage stats are set up first, so the boost has usage data and
        // disk figures to read.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 200_000, 200_000);
        List<String> apps = Arrays.asList("com.example.notes", "com.example.maps");
        long now = System.currentTimeMillis();
        for (String pkg : apps) {
            TestApps.install(app, pkg, pkg, 1024);
            // Each app was first seen 30 minutes ago, last used one minute ago and spent 10
            // minutes in the foreground.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                            .setFirstTimeStamp(now - 1_800_000).setLastTimeStamp(now - 60_000)
                            .setTotalTimeInForeground(600_000).build());
        }
        ActivityManager am = app.getSystemService(ActivityManager.class);
        startUnplugged(44);
        send(Intent.ACTION_POWER_CONNECTED);
        // Without the setting, connecting kills nothing.
        assertNull(shadowOf(am).getBackgroundPackage());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The setting is toggled by clicking its preference on the real settings screen. The next
        // connection then kills one of the listed apps.
        settings.findPreference("auto_boost_charging").performClick(settings.getPreferenceScreen());
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(apps.contains(shadowOf(am).getBackgroundPackage()));
    }

    @Test
    public void disconnectingStoresRisenChargesAndClosesTheScreen() throws Exception {
        ServiceController<ChargeService> service = startUnplugged(49);
        // The recorder's own dao: the recorder outlives tests, so its database may sit in an earlier
        // test's data folder, where a new ChargeHistoryDao() does not look.
        ChargeHistoryDao dao = ReflectionHelpers.getField(ChargeHistoryRecorder.getInstance(), "dao");
        int before = dao.queryAll().size();
        // The charge rises from 50 to 60 across a connection, which must produce one record with
        // start 50 and end 60.
        battery(50, CHARGING, AC);
        send(Intent.ACTION_POWER_CONNECTED);
        battery(60, CHARGING, AC);
        assertNotNull(notification());
        SettingsPreferences.setEnableScreenSaver(true);
        ActivityController<ChargingActivity> screen = Robolectric.buildActivity(ChargingActivity.class).setup();

        // Disconnecting cancels the notification, stops the foreground state and starts an intent
        // with Disable=true. Delivered to the open charging screen, that intent finishes it.
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertNull(notification());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        Intent disable = shadowOf(app).getNextStartedActivity();
        assertTrue(disable.getBooleanExtra("Disable", false));
        screen.newIntent(disable);
        assertTrue(screen.get().isFinishing());
        screen.destroy();

        ArrayList<ChargeRecord> records = dao.queryAll();
        assertEquals(before + 1, records.size());
        assertEquals(50, records.get(before).startLevel);
        assertEquals(60, records.get(before).endLevel);

        // A connection and disconnection with no rise in between adds no record.
        send(Intent.ACTION_POWER_CONNECTED);
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(before + 1, dao.queryAll().size());
    }

    @Test
    public void screenEventsOpenTheScreenWhileChargingAndClearWhileDischarging() throws Exception {
        startUnplugged(69);
        battery(70, CHARGING, AC);
        SettingsPreferences.setEnableScreenSaver(true);
        // Screen-off while charging, with the screen saver on, opens the charging screen.
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(ChargingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        battery(71, DISCHARGING, 0);
        assertNotNull(notification());
        // Screen-on while discharging cancels the notification and opens nothing.
        send(Intent.ACTION_SCREEN_ON);
        assertNull(notification());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chargingScreenFollowsTheServiceBroadcasts() throws Exception {
        startUnplugged(62);
        ActivityController<ChargingActivity> screen = Robolectric.buildActivity(ChargingActivity.class).setup();
        TextView level = screen.get().findViewById(R.id.charging_level);
        // The screen first shows 62% from the sticky broadcast, then follows the service to 63%.
        assertEquals("62%", level.getText().toString());
        battery(63, CHARGING, AC);
        assertEquals("63%", level.getText().toString());
        screen.destroy();
    }

    @Test
    public void connectorHandsOutRegisteredServicesOnly() throws Exception {
        ServiceController<ChargeService> service = startUnplugged(74);
        IBinder lookup = service.get().onBind(new Intent());
        // The lookup binder is registered for bindService, and charging produces a notification
        // for onWakeup to act on.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChargeService.class), lookup);
        battery(75, CHARGING, AC);
        assertNotNull(notification());

        final IBinder[] connected = new IBinder[1];
        // Index 0 belongs to the first bind and index 1 to the second.
        final boolean[] unavailable = new boolean[2];
        new ChargeServiceConnector().bind(IChargeWakeup.class.getName(), new Callback() {
            @Override
            public void onConnected(IBinder binder) {
                connected[0] = binder;
            }

            @Override
            public void onUnavailable() {
                unavailable[0] = true;
            }
        });
        idle();
        assertFalse(unavailable[0]);
        ((IChargeWakeup) connected[0].queryLocalInterface(IChargeWakeup.class.getName())).onWakeup();
        idle();
        assertNull(notification());

        // RemoteService was never registered with the lookup, so the connector reports it
        // unavailable.
        new ChargeServiceConnector().bind(RemoteService.class.getName(), new Callback() {
            @Override
            public void onConnected(IBinder binder) {
            }

            @Override
            public void onUnavailable() {
                unavailable[1] = true;
            }
        });
        idle();
        assertTrue(unavailable[1]);
    }

    /**
     * Supplies an empty onDisconnected so each anonymous callback above overrides only onConnected
     * and onUnavailable.
     */
    private abstract static class Callback implements ChargeServiceConnector.ConnectionCallback {
        @Override
        public void onDisconnected(ComponentName name) {
        }
    }
}
