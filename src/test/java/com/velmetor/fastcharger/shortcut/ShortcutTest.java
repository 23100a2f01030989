/*
 * Checks both ways of installing the charging shortcut. A shortcut pinned through ShortcutBuilder
 * must target ShortcutActivity. That activity then starts ChargingActivity only while the sticky
 * battery broadcast reports a power source, and otherwise shows a toast. The legacy ShortcutUtils
 * path must send the launcher install broadcast with the same target.
 */
package com.velmetor.fastcharger.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.BatteryManager;

import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.features.main.ShortcutActivity;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.ChargingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.base.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    /**
     * Sends the broadcast sticky, so a later read of ACTION_BATTERY_CHANGED gets level 40 of 100
     * and this plug type. A plug value of 0 means no power source.
     */
    private static void plug(int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        AppContext.getContext().sendStickyBroadcast(battery);
    }

    /**
     * Waits until WorkThread has run a posted countdown, and fails if that takes more than 5
     * seconds. It then idles the main looper so anything that work posted back to the UI thread
     * also runs.
     */
    private static void idleWorkThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        WorkThread.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pinnedShortcutOpensTheChargingScreenOnlyWhenPlugged() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String title = host.getString(R.string.feature_shortcut_title);
        // Pinning must leave exactly one pinned shortcut, and its intent must point at
        // ShortcutActivity.
        ShortcutBuilder.create(host).setShortcut(title, title, R.drawable.start_charging, 0).pin();
        List<ShortcutInfo> pinned = host.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());

        // With AC power reported, the activity must hand off to ChargingActivity and finish.
        plug(BatteryManager.BATTERY_PLUGGED_AC);
        ShortcutActivity plugged = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        idleWorkThread();
        assertEquals(ChargingActivity.class.getName(),
                shadowOf(plugged).getNextStartedActivity().getComponent().getClassName());
        assertTrue(plugged.isFinishing());

        // With no power source, nothing is started and the no-power toast is shown, but the
        // activity still finishes.
        plug(0);
        ShortcutActivity unplugged = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        idleWorkThread();
        assertNull(shadowOf(unplugged).getNextStartedActivity());
        assertEquals(host.getString(R.string.feature_charging_no_power), ShadowToast.getTextOfLatestToast());
        assertTrue(unplugged.isFinishing());
    }

    @Test
    public void legacyInstallReachesTheLauncherBroadcast() {
        Application app = (Application) AppContext.getContext();
        ShortcutUtils.installShortcut(app, app.getString(R.string.feature_shortcut_title), R.drawable.start_charging, 0);
        Intent sent = null;
        // Keeps the last matching broadcast, because other broadcasts may also be recorded.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ShortcutUtils.INSTALL_SHORTCUT_ACTION.equals(intent.getAction())) {
                sent = intent;
            }
        }
        assertNotNull(sent);
        // The launch target travels in EXTRA_SHORTCUT_INTENT and must point at ShortcutActivity.
        Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShortcutActivity.class.getName(), target.getComponent().getClassName());
    }
}
