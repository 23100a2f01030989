/*
 * Keeps the shared BatteryState and the charging UI in step with battery, power and screen
 * broadcasts. handleReceive parses each battery-changed intent into BatteryState, asks ChargeStats
 * for a time estimate and a charge mode, posts history and notification work to WorkThread, then
 * notifies BatteryState listeners. Power and screen actions show toasts, open or reopen
 * ChargingActivity, and start or stop history sessions. handleReceiveAsync handles the same power
 * and screen actions again, but only to count charges and log analytics events. Plug type and
 * status are written only by battery-changed broadcasts, and the power and screen branches read
 * whatever was stored last.
 */
package com.velmetor.fastcharger.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nuo.baselib.component.NBaseReceiver;
import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.battery.BatteryState;
import com.velmetor.fastcharger.features.history.ChargeHistoryRecorder;
import com.velmetor.fastcharger.features.main.LogActivity;
import com.velmetor.fastcharger.charge.notification.ChargeNotifier;
import com.velmetor.fastcharger.power.BatteryUtils;
import com.velmetor.fastcharger.power.KeyguardUtils;
import com.velmetor.fastcharger.power.ProcessKiller;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.ChargingActivity;

import app.base.util.IntentUtils;
import app.base.util.Logger;
import app.base.util.MessageHelper;

/**
 * Turns battery broadcasts into BatteryState updates and charging-screen and notification actions
 * in handleReceive; handleReceiveAsync only logs analytics events and the charging count.
 */
public class ChargeReceiver extends NBaseReceiver {
    /**
     * Set again from the context on every handleReceiveAsync call before it is used.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * 统计充电状态
     */
    private void applyBatteryStatus(int newStatus) {
        // 1 = charging, 2 = discharging, 3 = full, 4 = unknown / not charging
        switch (newStatus) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                BatteryState.getInstance().setStatus(1);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                BatteryState.getInstance().setStatus(2);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                BatteryState.getInstance().setStatus(3);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                BatteryState.getInstance().setStatus(4);
                break;
            // Unknown shares code 4 with not charging, so readers of getStatus cannot tell the two
            // apart.
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                BatteryState.getInstance().setStatus(4);
                break;
            // Any other status value leaves the previously stored status unchanged.
            default:
                break;
        }
    }

    /**
     * Runs on power disconnect and restarts ChargingActivity only when the screen-saver setting is
     * on and the activity reports itself running; the "Disable" extra, set to true, is for
     * ChargingActivity to read.
     */
    private void reopenChargingScreen(Context context) {
        if (AppPreferences.SettingsPreferences.isEnableScreenSaver()) {
            if (ChargingActivity.isRunning) {
                Intent chargeActIntent = new Intent(context, ChargingActivity.class);
                chargeActIntent.putExtra("Disable", true);
                IntentUtils.startActivity(context, chargeActIntent);
            }
        }
    }

    /**
     * 统计充电类型
     */
    private void applyPlugState(Context context, int plugState) {
        // 1 = AC, 2 = USB, 3 = wireless, 0 = none
        switch (plugState) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                BatteryState.getInstance().setPlugType(BatteryState.PLUG_AC);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                BatteryState.getInstance().setPlugType(BatteryState.PLUG_USB);
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                BatteryState.getInstance().setPlugType(BatteryState.PLUG_WIRELESS);
                break;
            // Unplugged (0) and any value outside the three plug constants store 0, so later
            // checks see neither AC, USB nor wireless.
            default:
                BatteryState.getInstance().setPlugType(0);
        }
    }

    /**
     * 打开充电屏幕
     */
    private void showChargingScreen(Context context) {
        if (AppPreferences.SettingsPreferences.isEnableScreenSaver()) {
            Intent chargeActIntent = new Intent(context, ChargingActivity.class);
            // NEW_TASK is needed because the start comes from a receiver context, not from an
            // activity; EXCLUDE_FROM_RECENTS keeps the charging screen out of the recent-apps
            // list.
            chargeActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            IntentUtils.startActivity(context, chargeActIntent);
        }
    }

    @Override
    public void handleReceive(final Context context, Intent intent) {

        // A null intent and a null action both end the call with no state change.
        if (intent == null)
            return;

        final String action = intent.getAction();
        if (action == null)
            return;

        Logger.e("Test", "onReceive receiver : " + action);

        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Missing extras fall back to level 0 and scale 100, which yields 0 percent.
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Integer division truncates. Level 45 of scale 100 gives 45, and level 91 of scale
            // 200 also gives 45 (9100 / 200 = 45.5, truncated).
            final int percent = (level * 100) / scale;
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            final int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int plugState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            BatteryState.getInstance().setLevelPercent(percent);
            BatteryState.getInstance().setTemperature(temperature);
            // Stores the raw plugged value; applyPlugState below stores the mapped plug type
            // separately.
            BatteryState.getInstance().setPlugged(plugState);
            BatteryState.getInstance().setHealth(health);

            // The remaining-time estimate is refreshed only while charging, so in other states
            // BatteryState keeps its last left time.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                BatteryState.getInstance().setLeftTime(ChargeStats.estimateMinutes(status, percent, level, scale, plugState));
            }
            applyBatteryStatus(status);
            // applyPlugState must run before updateChargeModeIdle, which chooses the mode from the
            // plug type just stored.
            applyPlugState(context, plugState);
            ChargeStats.updateChargeModeIdle();

            // History and notification updates run on WorkThread, so they may finish after
            // notifyBatteryChanged below has already fired.
            WorkThread.post(new Runnable() {
                @Override
                public void run() {
                    ChargeHistoryRecorder.getInstance().tryStart();
                    // Compares the raw level, not the percent, so with a scale other than 100 this
                    // matches only when the raw value is exactly 100.
                    if (level == 100)
                        ChargeHistoryRecorder.getInstance().markFullyCharged();
                    ChargeNotifier.updateNotification();
                }
            });
            BatteryState.getInstance().notifyBatteryChanged();
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {

            // No plug extra is read here; the mode and the toast below rely on the plug type
            // stored by the last battery-changed broadcast.
            ChargeStats.updateChargeMode();

            // plug type: 1 = AC, 2 = USB, 3 = wireless
            if (BatteryState.getInstance().getPlugType() == BatteryState.PLUG_USB) {
                // Every charging toast in this branch is skipped when the device runs exactly API
                // level 25 (N_MR1).
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
                    MessageHelper.show(context.getString(R.string.charging_low_power_toast));
            } else if (BatteryState.getInstance().getPlugType() == BatteryState.PLUG_AC) {
                // The fast toast depends only on isFastCharging(), while updateChargeMode above
                // also accepts the fast charge type when it sets the mode.
                if (BatteryUtils.isFastCharging()) {
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                        MessageHelper.show(context.getString(R.string.charging_fast_power_toast));
                    }
                } else {
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
                        MessageHelper.show(context.getString(R.string.charging_normal_power_toast));
                }
            } else {
                if (BatteryState.getInstance().getPlugType() == BatteryState.PLUG_WIRELESS) {
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
                        MessageHelper.show(context.getString(R.string.charging_wireless_power_toast));
                } else {
                    // Plug type 0, or any other value, gets the normal-power toast.
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
                        MessageHelper.show(context.getString(R.string.charging_normal_power_toast));
                }
            }
            WorkThread.post(new Runnable() {
                @Override
                public void run() {
                    if (LogActivity.isLogVisible) {
                        Logger.e("power connected");
                    }
                    ChargeNotifier.updateNotification();
                    // Starts a history session on the work thread; the matching stopSession is
                    // posted on disconnect.
                    ChargeHistoryRecorder.getInstance().startSession();
                }
            });
            // With auto boost enabled, each power connection calls
            // ProcessKiller.startBackgroundTask().
            if (AppPreferences.SettingsPreferences.isAutoBoostCharging()) {
                ProcessKiller.startBackgroundTask();
            }
            // On connect, the charging screen opens only while the keyguard restricts input, that
            // is, while the device is locked.
            if (KeyguardUtils.isInKeyguardRestrictedInput(context)) {
                showChargingScreen(context);
            }
            BatteryState.getInstance().notifyPowerConnected();
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            // updateChargeMode runs before endSession and still uses the plug type from the last
            // battery-changed broadcast.
            ChargeStats.updateChargeMode();
            ChargeStats.endSession();
            WorkThread.post(new Runnable() {
                @Override
                public void run() {
                    if (LogActivity.isLogVisible) {
                        Logger.e("power disconnected");
                    }
                    ChargeNotifier.cancelChargingNotification();
                    ChargeHistoryRecorder.getInstance().stopSession();
                }
            });
            // Unlike connect, this does not check the keyguard; reopening depends only on the
            // setting and on whether ChargingActivity is running.
            reopenChargingScreen(context);
            BatteryState.getInstance().notifyPowerDisconnected();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // status 2 = discharging
            if (BatteryState.getInstance().getStatus() != 2) {
                // Any stored status other than discharging, including full, not charging and
                // unknown, opens the charging screen when the screen turns on.
                showChargingScreen(context);
            } else {
                // While discharging, turning the screen on clears the charging notification
                // instead.
                ChargeNotifier.cancelChargingNotification();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Screen off uses the same status test but never cancels the notification.
            if (BatteryState.getInstance().getStatus() != 2) {
                showChargingScreen(context);
            }
        }
    }

    /**
     * Handles the four power and screen actions for counting and analytics only; battery-changed
     * intents match no branch and do nothing here.
     */
    @Override
    public void handleReceiveAsync(final Context context, Intent intent) {

        if (intent == null)
            return;

        final String action = intent.getAction();
        if (action == null)
            return;

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            // Counts one charge per power-connected broadcast, before the event is logged.
            AppPreferences.ChargingCountPreferences.incrementChargingCount();
            Bundle params = new Bundle();
            params.putString("action_type", "power_on");
            // Logs the plug type last stored by handleReceive, using codes 0 to 3.
            params.putInt("charge_source", BatteryState.getInstance().getPlugType());
            firebaseAnalytics.logEvent("charge_action", params);

            // Any exception while reading the level is swallowed, so the nearly-full toast is just
            // skipped; the event above has already been logged.
            try {
                // A level of 98 or more at plug-in shows the nearly-full toast; 97 shows nothing.
                if (BatteryUtils.getBatteryLevel() >= 98) {
                    MessageHelper.show(context.getString(R.string.main_charge_left_time_nearly_fully));
                }
            } catch (Exception e) {
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            Bundle params = new Bundle();
            params.putString("action_type", "power_off");
            firebaseAnalytics.logEvent("charge_action", params);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Bundle params = new Bundle();
            params.putString("type", "screen_on");
            firebaseAnalytics.logEvent("screen_pv", params);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Bundle params = new Bundle();
            params.putString("type", "screen_off");
            firebaseAnalytics.logEvent("screen_pv", params);
        }

    }
}
