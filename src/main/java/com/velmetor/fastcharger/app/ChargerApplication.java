/*
 * Passes the application and its ApplicationInfo to AppContext.init in onCreate, after the
 * framework's own setup.
 */
package com.velmetor.fastcharger.app;

import android.app.Application;

import app.base.AppContext;

/**
 * ChargerApplication
 *
 * Gives the helpers their Context before anything else runs.
 */
public class ChargerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this, getApplicationInfo());
    }
}
