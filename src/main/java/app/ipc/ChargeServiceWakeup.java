package app.ipc;

import app.lib.ipc.aidl.IChargeWakeup;

import com.velmetor.fastcharger.charge.notification.ChargeNotifier;

/**
 * <p>Binder handed out by the lookup service for {@link IChargeWakeup}.
 */
public class ChargeServiceWakeup extends IChargeWakeup.Stub {

    @Override
    public void onWakeup() {
        // Reached through the lookup pool; removes the charging notification.
        ChargeNotifier.cancelChargingNotification();
    }

}
