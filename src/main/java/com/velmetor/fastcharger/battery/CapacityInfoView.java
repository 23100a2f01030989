/*
 * Battery-info row that shows the capacity from BatteryUtils.getBatteryCapacity with an " mAh"
 * suffix; it is filled during construction and again on refresh.
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.BatteryUtils;

public class CapacityInfoView extends InfoItemView {

    public CapacityInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setIcon(R.drawable.ic_charge_speed);
        setTitle(R.string.battery_info_title_capacity);
    }

    @Override
    public void showValue(Object obj, String msg) {
        // obj is ignored and only msg is shown, so setValue(null, "3000") displays "3000 mAh".
        onMessage(msg + " mAh");
    }

    @Override
    public void readValue() {
        showValue(null, String.valueOf(BatteryUtils.getBatteryCapacity(getContext())));
    }

}
