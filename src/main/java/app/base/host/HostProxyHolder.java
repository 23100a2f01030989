/*
 * Stores one static IHostProxy and forwards permission and enabled checks to it. Both checks
 * answer false until setHostProxy has stored a proxy, and isHostEnabled also logs an error in that
 * case; setHostProxy(null) returns things to that state.
 */
package app.base.host;

import android.util.Log;

import app.base.IHostProxy;

public class HostProxyHolder {
    public static final int DEFAULT_LEVEL = 1;
    private static IHostProxy hostProxy;

    public static IHostProxy getHostProxy() {
        return hostProxy;
    }

    public static void setHostProxy(IHostProxy proxy) {
        hostProxy = proxy;
    }

    public static boolean checkPermission(String perm, String pkg) {
        if (hostProxy != null) {
            return hostProxy.checkPermission(perm, pkg);
        } else {
            return false;
        }
    }

    public static boolean isHostEnabled() {
        if (hostProxy != null) {
            return hostProxy.isEnabled();
        } else {
            Log.e("BaseLib", "IHostProxy is null");
        }
        return false;
    }
}
