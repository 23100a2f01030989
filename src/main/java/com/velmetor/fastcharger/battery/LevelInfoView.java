/*
 * Battery-info row showing the charge level from BatteryUtils.getBatteryLevel as a percentage.
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.BatteryUtils;

public class LevelInfoView extends InfoItemView {

    public LevelInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setIcon(R.drawable.ic_battery_level);
        setTitle(R.string.battery_info_title_level);
    }

    @Override
    public void showValue(Object obj, String msg) {
        // Appends "%" to msg and ignores obj, so a level of 85 shows as "85%"; the colour is never
        // set here.
        onMessage(msg + "%");
    }

    @Override
    public void readValue() {
        showValue(null, String.valueOf(BatteryUtils.getBatteryLevel()));
    }
}
