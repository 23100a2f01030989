/*
 * A lazily created singleton that reads and writes typed values in one private preferences file.
 * Every call fetches the SharedPreferences again from the app-wide context, so the object itself
 * holds no state. Writes use apply(): the new value is visible to reads in this process at once,
 * and it is saved to disk in the background.
 */
package com.velmetor.fastcharger.preference;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

/**
 * The store behind PreferenceProvider: one private preference file in the provider's process.
 */
public class MultiProcessPreferences {

    private static final String FILE_NAME = "multi_process_config";

    private static MultiProcessPreferences instance;

    private MultiProcessPreferences() {
    }

    /**
     * Because the method is synchronized, the null check and the creation happen together, so
     * callers racing on first use all get the same instance.
     */
    public static synchronized MultiProcessPreferences getInstance() {
        if (instance == null) {
            instance = new MultiProcessPreferences();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * The preferences are looked up on every call, not stored. This relies on
     * AppContext.getContext() returning a context whenever any getter or setter runs.
     */
    private static SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
