/*
 * Caches app labels by package in a concurrent map behind a singleton made eagerly. Each entry is
 * filled on its first request from the package manager.
 */
package com.nuo.baselib.component;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import app.base.AppContext;

/**
 * Labels of installed apps, looked up once per package.
 */
public class AppLabelCache {
    private static final AppLabelCache instance = new AppLabelCache();
    private final ConcurrentHashMap<String, String> labels = new ConcurrentHashMap<String, String>();

    public static AppLabelCache getInstance() {
        return instance;
    }

    /**
     * "" for null or a package that is not installed.
     */
    public String getLabel(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return "";
        }
        String label = labels.get(pkg);
        // Two threads may both miss and load the same label; the later put then stores the same
        // text.
        if (label == null) {
            PackageManager pm = AppContext.getContext().getPackageManager();
            try {
                label = pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // Misses are not stored, so a package installed later is found on the next call.
                return "";
            }
            labels.put(pkg, label);
        }
        return label;
    }
}
