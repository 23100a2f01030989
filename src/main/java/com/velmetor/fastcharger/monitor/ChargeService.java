/*
 * Runs a ChargeReceiver for battery-change, power connect and disconnect, and screen on and off
 * broadcasts, for as long as the service is alive. onCreate registers a new receiver and onDestroy
 * unregisters that same one. Every bind gets its own binder object.
 */
package com.velmetor.fastcharger.monitor;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.ipc.BinderLookupImpl;

import com.velmetor.fastcharger.charge.notification.ForegroundController;

/**
 * Foreground service that keeps a ChargeReceiver registered for the battery and screen broadcasts,
 * and hands out the IPC lookup binder.
 */
public class ChargeService extends Service {
    private ChargeReceiver chargeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The controller singleton receives this service before the start call on it, and the
        // start call runs on that same singleton.
        ForegroundController.getInstance().setChargeService(this);
        ForegroundController.getInstance().startForegroundService();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        chargeReceiver = new ChargeReceiver();
        registerReceiver(chargeReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new BinderLookupImpl, and the service keeps no reference to it.
        return new BinderLookupImpl();
    }

    @Override
    public void onDestroy() {
        // This undoes the registration made at the end of onCreate. Both calls use the same
        // chargeReceiver field.
        unregisterReceiver(chargeReceiver);
        super.onDestroy();
    }
}
