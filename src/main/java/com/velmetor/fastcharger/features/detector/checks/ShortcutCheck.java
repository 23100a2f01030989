/*
 * Flags the shortcut suggestion until a home-screen shortcut is recorded as created, and pins one
 * when the user acts on it.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;

import app.base.AppContext;

import com.velmetor.fastcharger.shortcut.ShortcutBuilder;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;
import com.velmetor.fastcharger.pro.R;

public class ShortcutCheck extends CheckItem {

    public ShortcutCheck() {
        super(15, 2, 1);
        title = AppContext.getContext().getString(R.string.feature_detect_shortcut);
        description = AppContext.getContext().getString(R.string.feature_detect_shortcut_desc);
    }

    @Override
    public void refresh() {
        // Driven by a stored preference, not by whether the shortcut is still present on the home
        // screen.
        checked = !AppPreferences.UpdatePreferences.isShortcutCreated();
    }

    @Override
    public void openSettings(Activity activity) {
        // Needs a real Activity for the builder. The preference is set once pin returns, without
        // checking any result from it, and checked keeps its value until the next refresh.
        ShortcutBuilder.create(activity)
                .setShortcut(AppContext.getContext().getString(R.string.feature_shortcut_title), AppContext.getContext().getString(R.string.feature_shortcut_title), R.drawable.start_charging, 0)
                .pin();
        AppPreferences.UpdatePreferences.setShortcutCreated();
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
