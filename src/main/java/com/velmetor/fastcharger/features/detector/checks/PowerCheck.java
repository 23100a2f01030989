/*
 * Flags the power suggestion when the device is charging over USB, and shows a text solution as
 * the remedy instead of opening a screen.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;
import android.os.BatteryManager;

import app.base.AppContext;
import app.base.util.BatteryInfo;
import app.base.util.MessageHelper;

import com.velmetor.fastcharger.pro.R;

public class PowerCheck extends CheckItem {
    public PowerCheck() {
        super(11, 2, 100);
        title = AppContext.getContext().getString(R.string.feature_detect_power);
        description = AppContext.getContext().getString(R.string.feature_detect_power_desc);
        iconId = R.string.iconfont_sm_usb_debug_warn;
    }

    @Override
    public void refresh() {
        // Only BATTERY_PLUGGED_USB counts; AC, wireless or unplugged all give false.
        checked = BatteryInfo.getPlugType() == BatteryManager.BATTERY_PLUGGED_USB;
    }

    @Override
    public void openSettings(Activity activity) {
        // Re-reads the plug type first, so the adapter's following notifyDataSetChanged shows the
        // current state, for example after the user switched chargers.
        refresh();
        MessageHelper.show(AppContext.getContext().getString(R.string.feature_detect_power_solution));
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
