/*
 * Shows the battery level as text and as a progress animation, and refreshes both whenever
 * BatteryState reports a change. The activity adds itself as a listener in onCreate, removes
 * itself in onDestroy, and tracks its own lifetime in the static isRunning flag. Display settings
 * are read once, when the screen is created. The close check runs both at launch and for every new
 * intent delivered to the running screen.
 */
package com.velmetor.fastcharger.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmetor.fastcharger.battery.BatteryState;
import com.velmetor.fastcharger.power.BatteryUtils;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.ChargingProgress;
import com.velmetor.fastcharger.ui.views.SwipeDismissInstaller;

/**
 * Full-screen charging screen, shown over the lock screen too. The "Disable" extra closes it.
 */
public class ChargingActivity extends Activity implements BatteryState.BatteryListener {

    /**
     * Set to true at the start of onCreate and to false in onDestroy. Because it is static, other
     * code can read it without a reference to the activity.
     */
    public static boolean isRunning;

    private TextView levelView;
    private ChargingProgress chargingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        // The window flag is added only on releases before O_MR1 (API 27).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_charging);
        // The installer is built with this activity and the instance is not kept.
        new SwipeDismissInstaller(this);
        levelView = findViewById(R.id.charging_level);
        chargingProgress = findViewById(R.id.charging_progress);
        // Must run after the views are found, because it recolours levelView.
        applySettings();
        showLevel();
        BatteryState.getInstance().addListener(this);
        // Runs last, so a launch that closes at once still finishes setup and listener
        // registration first, and onDestroy then undoes both.
        closeIfDisabled(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        closeIfDisabled(intent);
    }

    @Override
    protected void onDestroy() {
        // Removed first, so BatteryState stops calling onChanged on a finished screen before the
        // animations are stopped.
        BatteryState.getInstance().removeListener(this);
        chargingProgress.stopAnimations();
        isRunning = false;
        super.onDestroy();
    }

    private void closeIfDisabled(Intent intent) {
        if (intent != null && intent.getBooleanExtra("Disable", false)) {
            finish();
        }
    }

    /**
     * The light background and the dimmed window, as the settings stand when the screen is created.
     */
    private void applySettings() {
        if (AppPreferences.SettingsPreferences.isScreenSaverStyleLightBackground()) {
            findViewById(R.id.charging_root).setBackgroundResource(R.color.charging_background_light);
            levelView.setTextColor(getResources().getColor(R.color.charging_background));
        }
        if (AppPreferences.SettingsPreferences.isAutoAdjustScreenlight()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // On the window's 0 to 1 brightness scale, 0.1 dims only this window, and only while
            // it is shown.
            params.screenBrightness = 0.1f;
            getWindow().setAttributes(params);
        }
    }

    private void showLevel() {
        int level = BatteryUtils.getBatteryLevel();
        // A level of 57 shows as "57%".
        levelView.setText(level + "%");
        // Stops the running animation before starting one for the new level, so repeated changes
        // restart it instead of stacking.
        chargingProgress.stopAnimations();
        chargingProgress.setDCAnimation(level);
    }

    /**
     * Start and stop events are ignored; only onChanged redraws.
     */
    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onChanged() {
        showLevel();
    }
}
