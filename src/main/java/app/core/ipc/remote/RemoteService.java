/*
 * Client side of a Binder interface with one method: asInterface turns an IBinder into a
 * RemoteService, and Proxy packs startRemote into a transaction. Both sides must use the same
 * descriptor and transaction code.
 */
package app.core.ipc.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * <p>A remote service MainActivity asks the lookup pool for; the pool serves none.
 */
public interface RemoteService extends IInterface {

    public void startRemote() throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteService {
        private static final String DESCRIPTOR = "app.core.ipc.remote.RemoteService";
        static final int TRANSACTION_startRemote = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Null for a null binder, the local object within the process, else a proxy.
         */
        public static RemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within the same process the binder returns its local object for this descriptor, so
            // calls skip the marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof RemoteService) {
                return (RemoteService) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements RemoteService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startRemote() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiving side check that the call was meant for this
                    // interface.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call block until the other side replies.
                    remote.transact(TRANSACTION_startRemote, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
