/*
 * Flags the overheating suggestion when the battery temperature reading is above a threshold and
 * the CPU cool-down interval has passed. The remedy opens the CPU cooler screen.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;
import android.content.Intent;

import app.base.AppContext;
import app.base.util.BatteryInfo;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.features.cpucooler.CpuCoolerActivity;
import com.velmetor.fastcharger.power.IntervalChecks;
import com.velmetor.fastcharger.pro.R;

public class OverheatCheck extends CheckItem {

    public OverheatCheck() {
        super(13, 2, 10);
        title = AppContext.getContext().getString(R.string.feature_detect_overheat);
        description = AppContext.getContext().getString(R.string.feature_detect_overheat_desc);
        iconId = R.string.iconfont_temperature;
    }

    private boolean isTemperatureHigh() {
        // Strict greater-than on the raw BatteryInfo value, so a reading of exactly 350 does not
        // count.
        return BatteryInfo.getTemperature() > 350;
    }

    @Override
    public void refresh() {
        // Both conditions must hold; because && short-circuits, IntervalChecks is consulted only
        // when the temperature test is true.
        checked = isTemperatureHigh() && IntervalChecks.isCpuCooldownOver();
    }

    @Override
    public void openSettings(Activity activity) {
        // Explicit intent built on the application context; the activity argument is not used.
        Intent intent = new Intent(AppContext.getContext(), CpuCoolerActivity.class);
        IntentUtils.startActivity(AppContext.getContext(), intent);
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
