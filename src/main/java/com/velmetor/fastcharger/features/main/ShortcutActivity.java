/*
 * Does its work inside a Runnable posted to WorkThread, so onCreate only sets the layout and
 * returns. The Runnable checks BatteryUtils, either launches ChargingActivity or shows a message
 * through MessageHelper, logs a start_charging analytics event whose ischarging flag records which
 * branch ran, and finishes this screen.
 */
package com.velmetor.fastcharger.features.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.base.AppContext;
import app.base.util.MessageHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.power.BatteryUtils;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.ChargingActivity;

/**
 * Opens the charging screen when the device is plugged in, otherwise shows a hint.
 */

public class ShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        // activity_shortcut stays on screen until this Runnable runs; every step, including
        // finish, happens inside it.
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                if (BatteryUtils.isPlugged()) {
                    Intent intent = new Intent(ShortcutActivity.this, ChargingActivity.class);
                    startActivity(intent);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ischarging", true);
                    FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent("start_charging", bundle);
                    // Finishing right after the launch keeps this screen out of the back stack
                    // behind ChargingActivity.
                    ShortcutActivity.this.finish();
                } else {
                    MessageHelper.show(ShortcutActivity.this.getString(R.string.feature_charging_no_power));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ischarging", false);
                    FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent("start_charging", bundle);
                    // Both branches finish, so this screen never stays open after the check.
                    ShortcutActivity.this.finish();
                }
            }
        });
    }
}
