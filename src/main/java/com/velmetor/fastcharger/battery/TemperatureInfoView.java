/*
 * Battery-info row for battery temperature. readValue shows the BatteryUtils reading with a
 * Celsius sign. showValue, when given an Integer in tenths of a degree, also adds Fahrenheit and
 * turns the text red from 40.0 °C up.
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.BatteryUtils;

public class TemperatureInfoView extends InfoItemView {

    public TemperatureInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setIcon(R.drawable.ic_battery_temp);
        setTitle(R.string.battery_info_title_temperature);
    }

    @Override
    public void showValue(Object obj, String msg) {
        double fahrenheit = 0;

        if (obj != null && obj instanceof Integer) {
            int value = (int) obj;
            // For example, 350 (35.0 °C) gives 350 × 1.8 / 10 + 32 = 95 °F. A value of 400 or more
            // turns the text red.
            fahrenheit = (int) (value * 1.8 / 10 + 32); // value is in tenths of °C; °F = °C × 9/5 + 32

            if (value >= 400) {
                setColorStyle(true);
            } else {
                setColorStyle(false);
            }
        }

        String unit = '\u2103' + "";
        msg += unit;
        // °F is added only for an Integer obj. readValue passes null, so it shows °C only.
        if (fahrenheit > 0) {
            msg = msg + "/ " + (int) fahrenheit + '\u2109';
        }
        onMessage(msg);
    }

    @Override
    public void readValue() {
        float value = BatteryUtils.getTemperature();
        // A reading of 0 or below shows nothing, so the row keeps its previous text.
        if (value > 0) {
            showValue(null, String.valueOf(value));
        }
    }

}
