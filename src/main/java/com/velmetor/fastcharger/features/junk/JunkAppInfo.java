/*
 * Plain mutable holder of display values for one app: package name, size text, title, label,
 * summary and icon, each reached through a getter and setter with no checks or derived state.
 */
package com.velmetor.fastcharger.features.junk;

import android.graphics.drawable.Drawable;

public class JunkAppInfo {
    private String packageName;
    /**
     * Kept as ready-made text rather than as a byte count.
     */
    private String sizeText;
    private String title;
    private String label;
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    private Drawable icon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }



    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }


    public Drawable getIcon() {
        return this.icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
