/*
 * Base for the detector's rows. Subclasses supply the refresh check, the jump to the matching
 * settings screen and the pending state, while the public fields carry the row's type, weight,
 * text, icon and result.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;

import com.velmetor.fastcharger.pro.R;

/**
 * One row of the power-consumption detector: refresh() sets checked when the item is found to
 * cost power, and openSettings() leads to where it can be changed.
 */
public abstract class CheckItem {
    public int type;
    public int weight;
    public String title;
    public String description;
    /**
     * String id of the item's icon-font glyph; checks without their own keep this one.
     */
    public int iconId = R.string.iconfont_chargingscreen;
    /**
     * Starts false until a subclass's refresh sets it.
     */
    public boolean checked;

    /**
     * category is 1 for on/off switches and 2 for the rest; nothing reads it.
     */
    public CheckItem(int type, int category, int weight) {
        this.type = type;
        // category is accepted but not stored.
        this.weight = weight;
    }

    public abstract void refresh();

    public abstract void openSettings(Activity activity);

    public abstract boolean isPending();
}
