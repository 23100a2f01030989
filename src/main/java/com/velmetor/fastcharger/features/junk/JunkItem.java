/*
 * Holds the package name, label, icon and size for one app found by a scan. The natural order puts
 * unprotected apps before protected ones, then larger sizes first, then labels in String order.
 * JunkAdapter.sortItems relies on this order.
 */
package com.velmetor.fastcharger.features.junk;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.base.AppContext;
import app.base.util.PackageUtil;

public class JunkItem implements Comparable<JunkItem> {
    private Drawable icon;
    private String label;
    private String packageName;
    private long size;
    private boolean protectedApp;

    public JunkItem(String packageName, String label, Drawable icon, long size) {
        this.size = size;
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        // Computed once here from the package name; compareTo reads it for every comparison.
        protectedApp = PackageUtil.isProtectedPackage(AppContext.getContext(), packageName);
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public long getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int compareTo(@NonNull JunkItem another) {
        // The protected status outranks size: a protected 9,000,000-byte item sorts after an
        // unprotected 2,000,000-byte one.
        if (protectedApp && !another.protectedApp)
            return 1;
        else if (!protectedApp && another.protectedApp)
            return -1;
        // A smaller size returns 1, giving descending order: a 5,000,000-byte item sorts before a
        // 2,000,000-byte item.
        if (size < another.size)
            return 1;
        else if (size == another.size)
            return label.compareTo(another.label);
        return -1;
    }
}
