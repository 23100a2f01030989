/*
 * Binder plumbing for the notification bridge. A service subclasses Stub and implements the ten
 * methods, and a client turns the service's IBinder into this interface with asInterface. Each
 * Proxy method writes the token and its arguments, transacts, rethrows any remote exception, and
 * reads the result. onTransact checks the token, reads the arguments in the same order, calls the
 * implementation, and writes writeNoException before the result. The codes count up from
 * FIRST_CALL_TRANSACTION in a fixed order, so changing one shifts the meaning of the others on
 * both sides.
 */
package com.velmetor.fastcharger.applist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velmetor.fastcharger.features.notification.data.NotificationCallback;
import com.velmetor.fastcharger.features.notification.data.NotificationNode;

/**
 * Binder interface of the notification bridge: lists and cancels notifications and keeps the
 * locked (ignored) packages. The stub receives and the proxy sends, and both must agree on
 * transaction codes and parcel layout.
 */
public interface NotificationDataInterface extends IInterface {

    public static abstract class Stub extends Binder implements NotificationDataInterface {

        /**
         * Every proxy call writes this descriptor as the interface token, and enforceInterface
         * checks it. If the strings differ, the call fails with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.velmetor.fastcharger.applist.NotificationDataInterface";

        /**
         * These codes form the wire protocol, and a client and a service with different numbering
         * would run the wrong method. For example, isBlocked is FIRST_CALL_TRANSACTION + 5, that
         * is 6.
         */
        static final int TRANSACTION_getNotificationNodes = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getNodeCount = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_cancelNode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_clearAll = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isBlocked = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_unlockPackage = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_lockPackage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getSelectedPackages = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, which is how
            // queryLocalInterface later finds it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static NotificationDataInterface asInterface(IBinder iBinder) {
            // A null binder gives a null interface.
            if (iBinder == null) {
                return null;
            }
            // Callers in the same process get the local object directly; others get a proxy.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface instanceof NotificationDataInterface) {
                return (NotificationDataInterface) localInterface;
            }
            // A remote binder finds no local interface and is wrapped in a Proxy that parcels each
            // call.
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's query for the descriptor. It carries no
                // token, so it is answered before any enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getNotificationNodes:
                    data.enforceInterface(DESCRIPTOR);
                    NotificationNode[] nodes = getNotificationNodes();
                    // writeNoException must come first because the proxy calls readException
                    // before reading any result.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the nodes as a return value. A null
                    // array is written with length -1 and comes back null from createTypedArray.
                    reply.writeTypedArray(nodes, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_getNodeCount:
                    data.enforceInterface(DESCRIPTOR);
                    int count = getNodeCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelNode:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a node follows: 0 means null, and non-zero means
                    // a NotificationNode parcel comes next. This matches what the proxy's
                    // cancelNode writes.
                    cancelNode(data.readInt() != 0 ? NotificationNode.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearAll:
                    data.enforceInterface(DESCRIPTOR);
                    clearAll();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isBlocked:
                case TRANSACTION_unlockPackage:
                case TRANSACTION_lockPackage:
                    data.enforceInterface(DESCRIPTOR);
                    // The three package calls share one layout, one string in and one int out with
                    // 1 for true, and the code chooses which implementation runs.
                    String packageName = data.readString();
                    boolean result = code == TRANSACTION_isBlocked ? isBlocked(packageName)
                            : code == TRANSACTION_unlockPackage ? unlockPackage(packageName) : lockPackage(packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_getSelectedPackages:
                    data.enforceInterface(DESCRIPTOR);
                    String[] packages = getSelectedPackages();
                    reply.writeNoException();
                    reply.writeStringArray(packages);
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is turned back into a
                    // NotificationCallback through its own stub's asInterface.
                    registerListener(NotificationCallback.NotificationCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements NotificationDataInterface {
            /**
             * The service's binder. asBinder hands out this binder rather than the proxy, so the
             * proxy can itself be passed through binder calls.
             */
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends the call with the parcel the writer filled and returns the reply for the
             * caller to read, after any exception the remote side wrote is rethrown. The caller
             * recycles the reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // data is recycled on every path, so callers must not use the parcel after
                    // passing it to call.
                    data.recycle();
                }
                return reply;
            }

            /**
             * Every request starts with the interface token that onTransact checks before it reads
             * any argument.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public NotificationNode[] getNotificationNodes() throws RemoteException {
                Parcel reply = call(TRANSACTION_getNotificationNodes, start());
                try {
                    // Null when the service returned a null array.
                    return reply.createTypedArray(NotificationNode.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getNodeCount() throws RemoteException {
                Parcel reply = call(TRANSACTION_getNodeCount, start());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                // Void calls have no result to read but still recycle the reply that call returns.
                call(TRANSACTION_reset, start()).recycle();
            }

            @Override
            public void cancelNode(NotificationNode node) throws RemoteException {
                Parcel data = start();
                // Writes the same 1/0 presence flag that onTransact reads before it unparcels a
                // node.
                if (node != null) {
                    data.writeInt(1);
                    // Flags 0 mark the node as an argument, not a return value.
                    node.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_cancelNode, data).recycle();
            }

            @Override
            public void clearAll() throws RemoteException {
                call(TRANSACTION_clearAll, start()).recycle();
            }

            /**
             * Shared by the three package methods. Its layout matches the combined case in
             * onTransact, and any non-zero reply int reads as true.
             */
            private boolean callWithPackage(int code, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                Parcel reply = call(code, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isBlocked(String packageName) throws RemoteException {
                return callWithPackage(TRANSACTION_isBlocked, packageName);
            }

            @Override
            public boolean unlockPackage(String packageName) throws RemoteException {
                return callWithPackage(TRANSACTION_unlockPackage, packageName);
            }

            @Override
            public boolean lockPackage(String packageName) throws RemoteException {
                return callWithPackage(TRANSACTION_lockPackage, packageName);
            }

            @Override
            public String[] getSelectedPackages() throws RemoteException {
                Parcel reply = call(TRANSACTION_getSelectedPackages, start());
                try {
                    // A null array from the service arrives as null.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerListener(NotificationCallback callback) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerListener, data).recycle();
            }
        }
    }

    /**
     * Through a Proxy, each method below blocks until the service replies and can throw
     * RemoteException. A local object from asInterface is called directly.
     */
    NotificationNode[] getNotificationNodes() throws RemoteException;

    int getNodeCount() throws RemoteException;

    void reset() throws RemoteException;

    void cancelNode(NotificationNode node) throws RemoteException;

    void clearAll() throws RemoteException;

    boolean isBlocked(String packageName) throws RemoteException;

    boolean unlockPackage(String packageName) throws RemoteException;

    boolean lockPackage(String packageName) throws RemoteException;

    String[] getSelectedPackages() throws RemoteException;

    void registerListener(NotificationCallback callback) throws RemoteException;
}
