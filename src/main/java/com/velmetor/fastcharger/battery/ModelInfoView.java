/*
 * Battery-info row showing the device model followed by its brand in parentheses, read from system
 * properties at construction and again on refresh.
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.DeviceInfo;

public class ModelInfoView extends InfoItemView {

    public ModelInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setIcon(R.drawable.ic_phone_model);
        setTitle(R.string.battery_info_title_model);
    }

    @Override
    public void showValue(Object obj, String msg) {
        // obj is ignored and no colour is set.
        onMessage(msg);
    }

    @Override
    public void readValue() {
        // Missing properties fall back to "", so with neither property set the row shows just
        // "()".
        String model = DeviceInfo.getSystemProperty("ro.product.model", "");
        String brand = DeviceInfo.getSystemProperty("ro.product.brand", "");
        showValue(null, model + "(" + brand + ")");
    }

}
