/*
 * Static facade over RemoteConfigManager. It supplies the default values the manager registers
 * with Firebase Remote Config and exposes typed reads such as the last cloud version code.
 */
package com.velmetor.fastcharger.config;

import java.util.HashMap;

public class CloudConfig {

    private static final HashMap<String, Object> DEFAULTS;

    static {
        DEFAULTS = new HashMap<>();
        // Until a fetch activates a server value, getLastVersionCode returns this default of 0.
        DEFAULTS.put(CloudVersion.KEY_LAST_VERSION, 0);
    }

    protected static HashMap<String, Object> getDefaults() {
        return DEFAULTS;
    }

    public static void fetch() {
        RemoteConfigManager.getInstance().fetchRemote();
    }

    public static class CloudVersion {

        public static final String KEY_LAST_VERSION = "last_cloud_version_code";

        public static long getLastVersionCode() {
            return RemoteConfigManager.getInstance().getLong(KEY_LAST_VERSION);
        }
    }
}
