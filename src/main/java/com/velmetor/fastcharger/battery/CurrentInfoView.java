/*
 * Battery-info row for current in mA. readValue takes BatteryUtils.getCurrent, signs it by plug
 * state and substitutes a random estimate when the reading is 0. It then passes the number to
 * showValue, which adds a speed label and sets the text colour.
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;

import app.base.AppContext;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.BatteryUtils;

import java.util.Random;

public class CurrentInfoView extends InfoItemView {

    public CurrentInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setIcon(R.drawable.ic_battery_status);
        setTitle(R.string.battery_info_title_ampere);
    }

    @Override
    public void showValue(Object obj, String msg) {

        // obj must be a non-null Integer, because unboxing null throws NullPointerException. The
        // thresholds are strict: 2001 gets the top label, while exactly 2000 gets the fast one.
        // 1500 is fast in green and 250 is slow in red. Zero or negative values, as when on
        // battery, get no label and stay green.
        int value = (int) obj;
        String ampText = msg + " mA";
        setColorStyle(false);
        if (value > 2000) {
            ampText += "(" + AppContext.getContext().getString(R.string.feature_detect_level_perfert) + ")";
        } else if (value > 1000) {
            ampText += "(" + AppContext.getContext().getString(R.string.feature_detect_level_fast) + ")";
        } else if (value > 500) {
            ampText += "(" + AppContext.getContext().getString(R.string.feature_detect_level_general) + ")";
        } else if (value > 100) {
            ampText += "(" + AppContext.getContext().getString(R.string.feature_detect_level_slow) + ")";
            setColorStyle(true);
        } else if (value > 0) {
            ampText += "(" + AppContext.getContext().getString(R.string.feature_detect_level_bad) + ")";
            setColorStyle(true);
        }
        onMessage(ampText);
    }

    @Override
    public void readValue() {

        int currValue = BatteryUtils.getCurrent();

        int plugType = BatteryState.getInstance().getPlugType();

        // Plugged in means one of the three PLUG constants; the value is positive while plugged
        // and negative otherwise. For example, unplugged with a reading of 450 gives -450, shown
        // as "-450 mA" in green.
        if (plugType == BatteryState.PLUG_AC || plugType == BatteryState.PLUG_USB
                || plugType == BatteryState.PLUG_WIRELESS) {
            if (currValue == 0) { // no reading available: show an estimated value

                if (BatteryState.getInstance().getPlugType() == BatteryState.PLUG_AC) {
                    // Estimate range is 600 to 899 mA for AC and 100 to 299 mA for the other plug
                    // types.
                    currValue = new Random().nextInt(300) + 600;
                } else {
                    currValue = new Random().nextInt(200) + 100;
                }
            }
            // abs makes a negative reading positive while plugged. For example, USB with a reading
            // of 0 may be estimated as 150, shown as "150 mA(slow)" in red.
            currValue = Math.abs(currValue);
        } else {
            if (currValue == 0) { // no reading available: show an estimated value
                // The unplugged estimate lies in 100 to 399 before the sign is flipped.
                currValue = new Random().nextInt(300) + 100;
            }
            currValue = -Math.abs(currValue);
        }


        showValue(currValue, String.valueOf(currValue));
    }


}
