// Stand-in for the ad network SDK, which can't be had here: only the names and members the app calls.
package com.facebook.ads.internal.dynamicloading;

/**
 * No dynamic loader is present.
 */
public class DynamicLoaderFactory {
    public static Object getDynamicLoader() {
        return null;
    }
}
