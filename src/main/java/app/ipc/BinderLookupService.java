/*
 * Defines a binder pool in which one bound binder answers lookupService(key) with another binder
 * for the named service. The stub reads the key from each incoming transaction parcel and calls
 * the subclass's lookupService. asInterface returns the local object directly for callers in the
 * same process; other callers get a proxy that writes the key into a parcel, sends the transaction
 * and reads back the returned binder. Both sides must use the same DESCRIPTOR and transaction
 * code.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * <p>The base IPC service (binder pool mode).
 *
 * <p>Clients can lookup any server-side services by a key.
 */
public interface BinderLookupService extends IInterface {

    /**
     * Looks up a binder service, by the key.
     */
    public IBinder lookupService(String key) throws RemoteException;

    /**
     * The stub class to get the instance and do interface translation.
     */
    public static abstract class BinderLookupStub extends Binder implements BinderLookupService {
        public BinderLookupStub() {
            // Registering the descriptor lets queryLocalInterface return this stub, so callers in
            // the same process skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Retrieve AIDL interface from raw IBinder.
         */
        public static BinderLookupService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }

            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            // A local match means the caller shares the stub's process; otherwise calls go through
            // a proxy.
            if (iin != null && (iin instanceof BinderLookupService))
                return ((BinderLookupService) iin);
            return new BinderLookupProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                                  int flags) throws android.os.RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_lookup:
                    // enforceInterface throws SecurityException when the parcel's interface token
                    // differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    IBinder val = lookupService(key);
                    // The exception header is written before the result so that the proxy's
                    // readException comes before readStrongBinder; a null binder round-trips as
                    // null.
                    reply.writeNoException();
                    reply.writeStrongBinder(val);
                    return true;
            }

            // Codes that are not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        private static class BinderLookupProxy implements BinderLookupService {
            private android.os.IBinder remote;

            BinderLookupProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder lookupService(String key) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    remote.transact(TRANSACTION_lookup, _data, _reply, 0);
                    // Rethrows on the client any exception that the server wrote into the reply.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        private static final String DESCRIPTOR = "com.pelvivel.ipc.IIPCBinderProxy";
        /**
         * The proxy and the stub both use this code for lookup.
         */
        static final int TRANSACTION_lookup = IBinder.FIRST_CALL_TRANSACTION;
    }
}
