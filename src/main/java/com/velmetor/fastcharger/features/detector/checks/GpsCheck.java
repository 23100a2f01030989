/*
 * Flags the location suggestion when either the GPS or the network location provider is enabled,
 * and opens the location source settings as the remedy.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import app.base.AppContext;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.pro.R;

public class GpsCheck extends CheckItem {
    public GpsCheck() {
        super(1, 1, 50);
        title = AppContext.getContext().getString(R.string.feature_detect_gps);
        description = AppContext.getContext().getString(R.string.feature_detect_gps_desc);
        iconId = R.string.iconfont_map_locate;
    }

    /**
     * Either provider suffices: for example, GPS off and network on gives true, and only both off
     * gives false.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        IntentUtils.startActivity(AppContext.getContext(), intent);
    }

    @Override
    public void refresh() {
        // Any exception from the lookup is swallowed and leaves checked at its previous value
        // instead of resetting it.
        try {
            checked = isLocationEnabled(AppContext.getContext());
        } catch (Exception e) {
        }
    }

    @Override
    public void openSettings(Activity activity) {
        openLocationSettings();
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
