/*
 * Battery-info row for battery health. readValue shows the text of BatteryUtils.getHealth.
 * showValue, when given a BatteryManager health code as an Integer, turns the text red for dead,
 * overheat, over-voltage or cold, and green for good.
 */
package com.velmetor.fastcharger.battery;

import android.content.Context;
import android.os.BatteryManager;

import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.power.BatteryUtils;

public class HealthInfoView extends InfoItemView {

    public HealthInfoView(Context context) {
        super(context);
    }

    @Override
    public void initLabels() {
        setIcon(R.drawable.ic_battery_healthy);
        setTitle(R.string.battery_info_title_health);
    }

    @Override
    public void showValue(Object obj, String msg) {

        // Colour changes only for an Integer obj. readValue passes null, so its text keeps the last
        // colour.
        if (obj != null && obj instanceof Integer) {
            int value = (int) obj;
            // Any other code, such as BATTERY_HEALTH_UNKNOWN, matches no case and leaves the
            // colour as it was. For example, setValue(BATTERY_HEALTH_OVERHEAT, text) shows the
            // text in red.
            switch (value) {
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    setColorStyle(true);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    setColorStyle(true);
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    setColorStyle(true);
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    setColorStyle(true);
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    setColorStyle(false);
                    break;
            }
        }
        // msg is shown as given, with no unit or label added.
        onMessage(msg);
    }

    @Override
    public void readValue() {
        showValue(null, String.valueOf(BatteryUtils.getHealth()));
    }

}
