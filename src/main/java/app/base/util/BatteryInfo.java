/*
 * Reads battery extras from the sticky battery broadcast on each call, so every reading is current
 * and nothing is kept between calls.
 */
package app.base.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.base.AppContext;

/**
 * Readings from the last sticky ACTION_BATTERY_CHANGED broadcast; 0 when there is none.
 */
public class BatteryInfo {
    private static int getExtra(String name) {
        // A null receiver registers nothing and only returns the last sticky intent, or null when
        // none has been sent.
        Intent battery = AppContext.getContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(name, 0);
    }

    /**
     * In tenths of a degree Celsius: 365 is 36.5 °C.
     */
    public static int getTemperature() {
        return getExtra(BatteryManager.EXTRA_TEMPERATURE);
    }

    /**
     * The raw EXTRA_PLUGGED value: 0 unplugged, or a BatteryManager.BATTERY_PLUGGED_* value.
     */
    public static int getPlugType() {
        return getExtra(BatteryManager.EXTRA_PLUGGED);
    }
}
