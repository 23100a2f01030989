/*
 * Flags the airplane-mode suggestion whenever airplane mode is off, and opens the system
 * airplane-mode settings screen as the remedy.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import app.base.AppContext;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.pro.R;

public class AirplaneModeCheck extends CheckItem {
    public AirplaneModeCheck() {
        super(5, 1, 5);
        title = AppContext.getContext().getString(R.string.feature_detect_airplane);
        description = AppContext.getContext().getString(R.string.feature_detect_airplane_desc);
        iconId = R.string.iconfont_sm_antitheftalarm_mode_airplane;
    }

    /**
     * Reads through Settings.System with the key from Settings.Global, which exists from API 17,
     * hence the NewApi suppression. A missing value defaults to 0 and counts as off, so only a
     * stored 1 means on.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private boolean isAirplaneModeOn() {
        return Settings.System.getInt(
                AppContext.getContext().getApplicationContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    @Override
    public void refresh() {
        // Inverted: checked is true when airplane mode is off, the state this row offers to
        // change.
        checked = !isAirplaneModeOn();
    }

    @Override
    public void openSettings(Activity activity) {
        // The activity argument is not used; the intent is started from the application context
        // through IntentUtils.
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        IntentUtils.startActivity(AppContext.getContext(), intent);
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
