/*
 * Defines a Binder callback for notification events, with the marshalling written by hand. Callers
 * get an instance through NotificationCallbackStub.asInterface. Inside the same process that is
 * the stub itself; otherwise it is a proxy that writes each call into a Parcel and sends it with
 * transact. On the receiving side onTransact checks the interface token, rebuilds the arguments in
 * the order the proxy wrote them, and calls the abstract methods a subclass implements. Nodes
 * travel in NotificationNode's Parcelable form.
 */
package com.velmetor.fastcharger.features.notification.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface NotificationCallback extends IInterface {

    /**
     * Subclasses implement the three callback methods; the stub handles dispatch.
     */
    public static abstract class NotificationCallbackStub extends Binder implements NotificationCallback {

        /**
         * Must match on both sides: the proxy writes it as the interface token, and onTransact
         * enforces it before reading any argument.
         */
        private static final String DESCRIPTOR = "com.velmetor.fastcharger.features.notification.data.INotificationCallback";
        /**
         * The proxy passes these codes to transact, and onTransact dispatches on them.
         */
        static final int TRANSACTION_onNotificationCancelled = 2;
        static final int TRANSACTION_onNotificationPosted = 1;
        static final int TRANSACTION_onNotificationsPosted = 3;

        public NotificationCallbackStub() {
            // Registering the stub under the descriptor lets queryLocalInterface find it, so
            // same-process callers skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder.
         */
        public static NotificationCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof NotificationCallback)) {
                return new NotificationCallbackProxy(iBinder);
            }
            return (NotificationCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            NotificationNode node;
            switch (code) {
                case TRANSACTION_onNotificationPosted:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 means the proxy sent no node, and the handler receives
                    // null.
                    if (data.readInt() != 0) {
                        node = NotificationNode.CREATOR.createFromParcel(data);
                    } else {
                        node = null;
                    }
                    onNotificationPosted(node);
                    // Writes the no-exception header that the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onNotificationCancelled:
                    data.enforceInterface(DESCRIPTOR);
                    onNotificationCancelled(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onNotificationsPosted:
                    data.enforceInterface(DESCRIPTOR);
                    onNotificationsPosted(data.createTypedArrayList(NotificationNode.CREATOR));
                    reply.writeNoException();
                    return true;
                // The reply carries only the descriptor.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class NotificationCallbackProxy implements NotificationCallback {
            private IBinder remote;

            NotificationCallbackProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return NotificationCallbackStub.DESCRIPTOR;
            }

            public void onNotificationPosted(NotificationNode notificationNode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(NotificationCallbackStub.DESCRIPTOR);
                    if (notificationNode != null) {
                        data.writeInt(1);
                        notificationNode.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call two-way, so it blocks until the reply arrives;
                    // readException then rethrows any exception the stub reported.
                    this.remote.transact(NotificationCallbackStub.TRANSACTION_onNotificationPosted, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onNotificationsPosted(List<NotificationNode> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(NotificationCallbackStub.DESCRIPTOR);
                    // Paired with createTypedArrayList in onTransact, which reads the list back in
                    // the same layout.
                    data.writeTypedList(list);
                    this.remote.transact(NotificationCallbackStub.TRANSACTION_onNotificationsPosted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the wrapped remote binder, not the proxy.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onNotificationCancelled(int id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(NotificationCallbackStub.DESCRIPTOR);
                    data.writeInt(id);
                    this.remote.transact(NotificationCallbackStub.TRANSACTION_onNotificationCancelled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onNotificationCancelled(int id) throws RemoteException;

    void onNotificationPosted(NotificationNode notificationNode) throws RemoteException;

    void onNotificationsPosted(List<NotificationNode> list) throws RemoteException;
}
