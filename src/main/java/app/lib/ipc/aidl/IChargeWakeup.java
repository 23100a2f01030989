/*
 * Serving side of a Binder interface with one method: a subclass implements onWakeup, and
 * onTransact unpacks incoming calls and runs it on the thread that delivered the transaction.
 */
package app.lib.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * <p>Wakes the charge service; served through the lookup pool of BinderLookupImpl.
 */
public interface IChargeWakeup extends IInterface {

    public void onWakeup() throws RemoteException;

    public static abstract class Stub extends Binder implements IChargeWakeup {
        private static final String DESCRIPTOR = "app.lib.ipc.aidl.IChargeWakeup";
        static final int TRANSACTION_onWakeup = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering itself under the descriptor lets queryLocalInterface hand this object
            // back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onWakeup:
                    // Rejects a call whose token is not this descriptor before onWakeup runs.
                    data.enforceInterface(DESCRIPTOR);
                    onWakeup();
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder, which handles its own system transactions.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
