/*
 * Flags the Bluetooth suggestion when the adapter is enabled, and opens the system Bluetooth
 * settings as the remedy.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.base.AppContext;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.pro.R;

public class BluetoothCheck extends CheckItem {
    public BluetoothCheck() {
        super(3, 1, 20);
        title = AppContext.getContext().getString(R.string.feature_detect_bluetooth);
        description = AppContext.getContext().getString(R.string.feature_detect_bluetooth_desc);
        iconId = R.string.iconfont_bluetooth;
    }

    @Override
    public void refresh() {
        // Up to API 17 the static default adapter is used; from API 18 the adapter comes from
        // BluetoothManager. The two conditions cover every SDK level, so exactly one branch runs.
        BluetoothAdapter bluetoothAdapter = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) AppContext.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // A device without Bluetooth yields a null adapter and is treated as not flagged.
        if (bluetoothAdapter != null) {
            checked = bluetoothAdapter.isEnabled();
        } else {
            checked = false;
        }

    }

    @Override
    public void openSettings(Activity activity) {
        // The activity argument is not used; the launch goes through the application context.
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        IntentUtils.startActivity(AppContext.getContext(), intent);
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
