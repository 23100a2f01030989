/*
 * Binds to ChargeService, treats its binder as a lookup pool, fetches one named service binder
 * from it and reports the result through ConnectionCallback. unbind acts on the connection and
 * bound flag left by the latest bind.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.base.AppContext;

import com.velmetor.fastcharger.monitor.ChargeService;

public class ChargeServiceConnector {
    private BinderLookupService service;

    private ServiceConnection connection;
    private boolean bound;

    public void unbind() {
        if (bound)
            AppContext.getContext().unbindService(connection);
    }

    public void bind(final String serviceName, final ConnectionCallback callback) {
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), ChargeService.class);

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = BinderLookupService.BinderLookupStub.asInterface(binder);
                // asInterface returns null only for a null binder; with no callback, the lookup is
                // skipped entirely.
                if (callback != null && service != null) {
                    try {
                        IBinder serviceBinder = service.lookupService(serviceName);

                        if (serviceBinder != null) {
                            callback.onConnected(serviceBinder);
                        } else {
                            // A null binder means the pool has no service under that key.
                            callback.onUnavailable();
                        }

                    } catch (RemoteException e) {
                        // A failed remote call reports the service as unavailable.
                        e.printStackTrace();
                        callback.onUnavailable();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (callback != null) {
                    // The system calls this when the service's process dies; the binding remains
                    // and may call onServiceConnected again.
                    callback.onDisconnected(name);
                }
            }
        };

        // bindService returns false when the service cannot be bound, and unbind then does
        // nothing.
        bound = AppContext.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public interface ConnectionCallback {
        void onConnected(IBinder binder);
        void onUnavailable();
        void onDisconnected(ComponentName name);
    }

}
