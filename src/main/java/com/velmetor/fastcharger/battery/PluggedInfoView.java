/*
 * Battery-info row for the power source. Its readValue does nothing, so the content changes only
 * when a caller passes text through setValue, which shows msg unchanged.
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;

import com.velmetor.fastcharger.pro.R;

public class PluggedInfoView extends InfoItemView {

    public PluggedInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setTitle(R.string.battery_info_title_plugged);
        setIcon(R.drawable.ic_power);
    }

    @Override
    public void showValue(Object obj, String msg) {
        onMessage(msg);
    }

    @Override
    public void readValue() {

    }
}
