/*
 * Posts and cancels one ongoing charge notification, choosing a "full" or a "charging" variant
 * from the battery level. updateNotification sends each call to one of two private senders. Each
 * sender returns early when the plug type is 0 or the level equals the last posted one. Otherwise
 * it fills a NotifyConfig and a NotifyHeader, shows them through NotifyHelper and records the
 * level. buildChargingNotification instead returns a Notification without posting it, and
 * ForegroundController passes that to startForeground. cancelChargingNotification clears the
 * recorded level, leaves foreground mode and removes the notification, so the next update posts
 * again.
 */
package com.velmetor.fastcharger.charge.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;

import app.base.AppContext;
import app.base.util.Logger;
import app.base.util.MessageHelper;
import app.notify.NotifyConfig;
import app.notify.NotifyHeader;
import app.notify.NotifyHelper;
import app.notify.PendingIntentFactory;

import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.battery.BatteryState;
import com.velmetor.fastcharger.features.main.LogActivity;
import com.velmetor.fastcharger.features.main.MainActivity;
import com.velmetor.fastcharger.monitor.ChargeStats;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences.SettingsPreferences;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.ChargingActivity;

/**
 * All state is static. lastNotifiedLevel suppresses re-posting while getLevelPercent() reports
 * the same value.
 */
public class ChargeNotifier {

    /**
     * Every header built here gets this id, and ForegroundController passes it to startForeground,
     * so all variants refer to the same notification slot.
     */
    public static final int CHARGE_NOTIFICATION_ID = 1000;
    /**
     * Starts at -1, meaning nothing has been posted yet, so the first send after start or cancel
     * compares unequal to any level from 0 to 100.
     */
    private static int lastNotifiedLevel = -1;

    public static void updateNotification() {
        int battery_level = BatteryState.getInstance().getLevelPercent();

        // Any level of 100 or more selects the full variant. For example, 99 goes to the charging
        // sender and 100 goes to the full sender.
        if (battery_level >= 100) {
            sendChargeFullNotification();
        } else {
            sendChargingNotification();
        }
    }

    public static void cancelChargingNotification() {
        Logger.info("ChargeNotification", "cancelChargingNotification");
        // The level is reset before cancelling so that a later updateNotification at an unchanged
        // level is not skipped as a repeat.
        lastNotifiedLevel = -1;

        // When no service is attached this only logs a warning. The explicit cancel by id that
        // follows still removes a notification posted through NotifyHelper.
        ForegroundController.getInstance().stopForegroundService();
        NotifyHelper.getInstance().cancelNotification(CHARGE_NOTIFICATION_ID);
        if (LogActivity.isLogVisible) {
            Logger.debug("cancel notification ");
        }
    }


    /**
     * Builds the charging notification without posting it. It applies neither the plug-type check
     * nor the repeat check and leaves lastNotifiedLevel unchanged. The notification opens
     * MainActivity with extra "from" set to 3.
     */
    public static Notification buildChargingNotification() {
        NotifyConfig notifyConfig = new NotifyConfig();
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("from", 3);
        notifyConfig.intent = intent;
        notifyConfig.iconRes = R.drawable.icon_charging_flash_small;
        String title = AppContext.getContext().getString(R.string.charging_normal_power_toast);

        float leftTime = BatteryState.getInstance().getLeftTime();
        // The second argument is the full-charge title at 100% or more, and the calculating string
        // below that.
        String statsText = ChargeStats.formatRemaining(leftTime,
                (BatteryState.getInstance().getLevelPercent() >= 100 ? AppContext.getContext().getString(R.string.featurn_notification_charge_full_title) : AppContext.getContext().getString(R.string.main_charging_calc)));
        // mode 3 is fast charging, mode 1 is low power charging
        if (BatteryState.getInstance().getMode() == BatteryState.MODE_FAST) {
            // A mode other than fast or slow keeps the normal-power title set above.
            title = AppContext.getContext().getString(R.string.charging_fast_power_toast);
        } else if (BatteryState.getInstance().getMode() == BatteryState.MODE_SLOW) {
            title = AppContext.getContext().getString(R.string.charging_low_power_toast);
        }

        notifyConfig.title = title;
        notifyConfig.text = statsText;
        notifyConfig.ongoing = true;
        notifyConfig.highPriority = true;
        // The charging variants use a low-importance channel, while the full variant uses
        // IMPORTANCE_HIGH.
        notifyConfig.channelImportance = NotificationManager.IMPORTANCE_LOW;

        NotifyHeader notifyHeader = new NotifyHeader();
        notifyHeader.type = PendingIntentFactory.TYPE_ACTIVITY;
        notifyHeader.id = CHARGE_NOTIFICATION_ID;
        notifyHeader.mode = NotifyHelper.TYPE_CUSTOM;
        return NotifyHelper.getInstance().buildNotification(notifyHeader, notifyConfig);
    }

    /**
     * Always returns null. The result is the side effect of showing the notification and updating
     * lastNotifiedLevel.
     */
    private static Notification sendChargeFullNotification() {
        Logger.info("ChargeNotification", "sendChargeFullNotification " + lastNotifiedLevel);

        // A plug type of 0 stops before any sound, toast or post, and lastNotifiedLevel is left
        // untouched.
        if (BatteryState.getInstance().getPlugType() == 0)
            return null;

        if (lastNotifiedLevel == BatteryState.getInstance().getLevelPercent())
            return null;

        // The sound and the toast need both an active subscription and the setting. The
        // notification below is posted either way.
        if(SubscriptionChecker.isSubscribed() && SettingsPreferences.isAutoChargeAlarm()) {
            try {
                // If create returns null, the next call throws inside this try. The catch prints
                // it, and the toast and the notification still go ahead.
                MediaPlayer player = MediaPlayer.create(AppContext.getContext(), R.raw.alarm_full);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player releases itself when playback ends; no reference is kept
                        // elsewhere.
                        mp.release();
                    }
                });
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            MessageHelper.show(AppContext.getContext().getString(R.string.featurn_notification_charge_full_title));
        }

        NotifyConfig notifyConfig = new NotifyConfig();
        Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("from", 3);
        notifyConfig.intent = intent;
        notifyConfig.iconRes = R.drawable.app_icon;
        notifyConfig.title = AppContext.getContext().getString(R.string.featurn_notification_charge_full_title);
        notifyConfig.text = AppContext.getContext().getString(R.string.feature_notification_charge_full_desc);
        // The sub-text repeats the full-charge title.
        notifyConfig.subText = notifyConfig.title;
        notifyConfig.ongoing = true;
        notifyConfig.highPriority = true;
        notifyConfig.channelImportance = NotificationManager.IMPORTANCE_HIGH;

        NotifyHeader notifyHeader = new NotifyHeader();
        notifyHeader.type = PendingIntentFactory.TYPE_ACTIVITY;
        notifyHeader.id = CHARGE_NOTIFICATION_ID;
        notifyHeader.mode = NotifyHelper.TYPE_CUSTOM;
        try {
            // Below API 23 (M) the plain show method is used, and from 23 on the bitmap variant. A
            // failure in either is only printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                NotifyHelper.getInstance().showNotificationByType(notifyHeader, notifyConfig);
            }else{
                NotifyHelper.getInstance().showNotificationWithBitmap(notifyHeader, notifyConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (LogActivity.isLogVisible) {
            Logger.debug("send full notification " + notifyConfig.text);
        }
        // The level is recorded even if showing threw above, so a failed post is not retried until
        // the level changes.
        lastNotifiedLevel = BatteryState.getInstance().getLevelPercent();
        return null;
    }

    /**
     * Differs from buildChargingNotification in three ways: it opens ChargingActivity with "from"
     * set to 1, it adds the percentage to the title, and it applies the plug-type and repeat
     * checks.
     */
    private static Notification sendChargingNotification() {
        Logger.info("ChargeNotification", "sendChargingNotification " + lastNotifiedLevel);

        if (BatteryState.getInstance().getPlugType() == 0)
            return null;

        if (lastNotifiedLevel == BatteryState.getInstance().getLevelPercent())
            return null;


        String title = AppContext.getContext().getString(R.string.charging_normal_power_toast);

        float leftTime = BatteryState.getInstance().getLeftTime();
        // Only the calculating string is passed, since this path runs only below 100%.
        String statsText = ChargeStats.formatRemaining(leftTime,
                AppContext.getContext().getString(R.string.main_charging_calc));

        if (BatteryState.getInstance().getMode() == BatteryState.MODE_FAST) {
            title = AppContext.getContext().getString(R.string.charging_fast_power_toast);
        } else if (BatteryState.getInstance().getMode() == BatteryState.MODE_SLOW) {
            title = AppContext.getContext().getString(R.string.charging_low_power_toast);
        }

        NotifyConfig notifyConfig = new NotifyConfig();
        Intent intent = new Intent(AppContext.getContext(), ChargingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("from", 1);
        notifyConfig.intent = intent;
        notifyConfig.iconRes = R.drawable.icon_charging_flash_small;
        // For example, at level 57 the title becomes the mode title followed by " (57%)". Because
        // repeats are detected by level, each percentage change produces exactly one re-post.
        notifyConfig.title = title + " (" + BatteryState.getInstance().getLevelPercent() + "%)";
        notifyConfig.text = statsText;
        notifyConfig.ongoing = true;
        notifyConfig.highPriority = true;
        notifyConfig.channelImportance = NotificationManager.IMPORTANCE_LOW;

        NotifyHeader notifyHeader = new NotifyHeader();
        notifyHeader.type = PendingIntentFactory.TYPE_ACTIVITY;
        notifyHeader.id = CHARGE_NOTIFICATION_ID;
        notifyHeader.mode = NotifyHelper.TYPE_CUSTOM;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                NotifyHelper.getInstance().showNotificationByType(notifyHeader, notifyConfig);
            }else{
                NotifyHelper.getInstance().showNotificationWithBitmap(notifyHeader, notifyConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (LogActivity.isLogVisible) {
            Logger.debug("send charge notification " + notifyConfig.text);
        }
        // Recorded after the attempt whether or not showing succeeded.
        lastNotifiedLevel = BatteryState.getInstance().getLevelPercent();
        return null;
    }

}
