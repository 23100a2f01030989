/*
 * Lazily created singleton that holds the charge service and moves it into and out of foreground
 * mode, using the notification built by ChargeNotifier. setChargeService must be called before
 * start or stop does anything; until then both only log a warning.
 */
package com.velmetor.fastcharger.charge.notification;

import android.app.Notification;

import app.base.util.Logger;

import com.velmetor.fastcharger.monitor.ChargeService;

public class ForegroundController {

    private static ForegroundController instance;

    public static ForegroundController getInstance() {
        if (instance == null) {
            synchronized (ForegroundController.class) {
                instance = new ForegroundController();
            }
        }
        return instance;
    }

    private ChargeService chargeService;


    public void stopForegroundService() {
        if (chargeService == null) {
            Logger.warn("ForegroundController", "mChargeService is null");
            return;
        }
        // Passing true also removes the foreground notification.
        chargeService.stopForeground(true);
    }

    public void setChargeService(ChargeService chargeService) {
        this.chargeService = chargeService;
    }

    public void startForegroundService() {
        if (chargeService == null) {
            Logger.warn("ForegroundController", "mChargeService is null");
            return;
        }
        // Any exception from building is discarded, leaving notification null. The service is then
        // not promoted and only a warning is logged.
        Notification notification = null;
        try {
            notification = ChargeNotifier.buildChargingNotification();
        }catch (Exception e){

        }
        if (notification != null) {
            chargeService.startForeground(ChargeNotifier.CHARGE_NOTIFICATION_ID, notification);
        } else {
            Logger.warn("ForegroundController", "notification is null");
        }

    }


}
