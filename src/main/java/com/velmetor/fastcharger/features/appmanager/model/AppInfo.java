package com.velmetor.fastcharger.features.appmanager.model;

/**
 * Plain data record filled per package by AppScanTask; type is TYPE_USER or TYPE_SYSTEM.
 */
public abstract class AppInfo {
    public String packageName;
    public String appName;
    public boolean enabled;
    public long firstInstallTime;
    public long lastUpdateTime;
    public String source;
    public String versionName;
    public int type;
    public boolean systemApp;

    public static final int TYPE_USER = 1;
    public static final int TYPE_SYSTEM = 2;
}
