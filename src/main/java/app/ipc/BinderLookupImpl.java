package app.ipc;

import android.os.IBinder;

import androidx.collection.ArrayMap;

import app.lib.ipc.aidl.IChargeWakeup;

import com.velmetor.fastcharger.applist.NotificationDataInterface;
import com.velmetor.fastcharger.features.notification.data.NotificationBridge;

import java.util.Map;

/**
 * <p>The service side implementation of IPC service binder pool.
 *
 * <p>Server can lookup and init different implementation of IPC interfaces.
 */
public class BinderLookupImpl extends BinderLookupService.BinderLookupStub {
    /**
     * Keys are fully qualified interface class names; values are the Binder classes that serve
     * them.
     */
    private static Map<String, Class<?>> serviceClasses = new ArrayMap<String, Class<?>>();

    static {
        serviceClasses.put(NotificationDataInterface.class.getName(), NotificationBridge.class);
        serviceClasses.put(IChargeWakeup.class.getName(), ChargeServiceWakeup.class);
    }

    @Override
    public IBinder lookupService(String key) {
        // Unknown keys and failed instantiation both return null, which clients receive as
        // onUnavailable.
        Class<?> serviceClass = serviceClasses.get(key);

        if (serviceClass != null) {
            // Mapped classes need an accessible no-argument constructor and must be IBinder, or
            // newInstance or the cast fails.
            try {
                // The notification bridge supplies its own binder; other services are instantiated.
                return serviceClass == NotificationBridge.class ?
                        NotificationBridge.getInstance() :
                        (IBinder) serviceClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
