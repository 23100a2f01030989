/*
 * Battery-info row that shows the text from BatteryUtils.getTechnology unchanged, read at
 * construction and on refresh.
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.BatteryUtils;

public class TechnologyInfoView extends InfoItemView {

    public TechnologyInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setIcon(R.drawable.ic_battery_type);
        setTitle(R.string.battery_info_title_technology);
    }

    @Override
    public void showValue(Object obj, String msg) {
        // Neither obj nor colour is used; msg is shown exactly as passed.
        onMessage(msg);
    }

    @Override
    public void readValue() {
        showValue(null, String.valueOf(BatteryUtils.getTechnology()));
    }

}
