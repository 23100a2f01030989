package com.velmetor.fastcharger.features.appmanager.model;

/**
 * Plain data record filled per package by AppScanTask; type picks the row layout, TYPE_COMPACT_ROW
 * or TYPE_BIG_ROW.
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

    public static final int TYPE_COMPACT_ROW = 1;
    public static final int TYPE_BIG_ROW = 2;
}
