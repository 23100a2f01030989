/*
 * Flags the Wi-Fi suggestion when Wi-Fi is on or turning on, and opens the Wi-Fi settings screen
 * as the remedy.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import app.base.AppContext;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.pro.R;

public class WifiCheck extends CheckItem {
    public WifiCheck() {
        super(2, 1, 5);
        title = AppContext.getContext().getString(R.string.feature_detect_wifi);
        description = AppContext.getContext().getString(R.string.feature_detect_wifi_desc);
        iconId = R.string.iconfont_wifi;
    }

    private boolean isWifiOn() {
        // Looks up the WifiManager from the application context; a null manager is treated as
        // Wi-Fi off.
        WifiManager wifiManager = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            int wifiState = wifiManager.getWifiState();
            // ENABLING counts as on, so a radio that is in the middle of switching on is flagged.
            // The DISABLING, DISABLED and UNKNOWN states all give false.
            if (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void refresh() {
        checked = isWifiOn();
    }

    @Override
    public void openSettings(Activity activity) {
        // The activity argument is not used; the intent is started from the application context
        // through IntentUtils.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        IntentUtils.startActivity(AppContext.getContext(), intent);
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
