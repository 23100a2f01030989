package com.velmetor.fastcharger.battery;

import android.content.Context;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.BatteryUtils;

public class TechnologyInfoView extends InfoItemView {

    public TechnologyInfoView(Context context) {
        super(context);
    }

    @Override
    public void onCancel() {
        setIcon(R.drawable.ic_battery_type);
        setTitle(R.string.battery_info_title_technology);
    }

    @Override
    public void onError(Object obj, String msg) {
        // Shown unchanged, with no unit.
        onMessage(msg);
    }

    @Override
    public void onDone() {
        onError(null, String.valueOf(BatteryUtils.getTechnology()));
    }

}
