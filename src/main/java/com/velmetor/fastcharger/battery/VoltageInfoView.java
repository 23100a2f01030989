/*
 * Battery-info row showing BatteryUtils.getVoltage with a " V" suffix, so a reading of 4.2 shows
 * as "4.2 V".
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.BatteryUtils;

public class VoltageInfoView extends InfoItemView {

    public VoltageInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setIcon(R.drawable.ic_battery_v);
        setTitle(R.string.battery_info_title_voltage);
    }

    @Override
    public void showValue(Object obj, String msg) {
        onMessage(msg + " V");
    }

    @Override
    public void readValue() {
        float value = BatteryUtils.getVoltage();
        // A reading of 0 or less is skipped, and the row keeps its previous text.
        if (value > 0) {
            showValue(null, String.valueOf(value));
        }
    }

}
