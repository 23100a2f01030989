/*
 * Keeps one process-wide Context and ApplicationInfo that init stores. Both getters throw a
 * RuntimeException while their value is still null, so init must run with non-null arguments
 * before any code that reads them.
 */
package app.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * AppContext
 * 
 * Context helper
 */
public class AppContext {
    /**
     * Static and shared by every caller; a second init call replaces both values.
     */
    private static Context appContext;
    private static ApplicationInfo appInfo;

    private AppContext() {
    }

    public static ApplicationInfo getApplicationInfo() {
        if (appInfo == null) {
            throw new RuntimeException("ApplicationInfo must be init first!!");
        }
        return appInfo;
    }

    public static void init(Context context, ApplicationInfo info) {
        appContext = context;
        appInfo = info;
    }

    public static Context getContext() {
        if (appContext == null) {
            throw new RuntimeException("Context must be init first!!");
        }
        return appContext;
    }
}
