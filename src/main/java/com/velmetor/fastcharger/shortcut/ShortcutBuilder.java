/*
 * Fluent helper for adding a home-screen shortcut: call create, then setShortcut, then pin. Below
 * API 26 (O), setShortcut installs the shortcut at once through the legacy broadcast. From 26 on,
 * it only builds a ShortcutInfoCompat, and only when pinning is supported; pin then asks the
 * launcher to pin it. The activity is held statically, so each create call replaces it for every
 * builder instance.
 */
package com.velmetor.fastcharger.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

public class ShortcutBuilder {

    /**
     * Static, so it holds the activity from the most recent create call and keeps a reference to
     * it after the builder is gone.
     */
    private static Activity activity;
    private ShortcutInfoCompat shortcutInfo;

    public static ShortcutBuilder create(Activity activity) {
        ShortcutBuilder.activity = activity;
        return new ShortcutBuilder();
    }

    /**
     * The shortcut id is the label with whitespace removed, lowercased and suffixed, so "Fast
     * Charge" becomes "fastcharge_shortcut". Exceptions are printed and the builder is still
     * returned.
     */
    public ShortcutBuilder setShortcut(@NonNull CharSequence label, @NonNull CharSequence longLabel, @NonNull int icon, @NonNull int action) {

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ShortcutUtils.installShortcut(activity, label.toString(),
                        icon, action);

            } else {
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
                    Intent shortcutIntent = ShortcutUtils.LauncherIntentFactory.createShortcutIntent(action);
                    String shortcutId = label.toString().replaceAll("\\s+", "")
                            .toLowerCase() + "_shortcut";
                    shortcutInfo = new ShortcutInfoCompat.Builder(activity, shortcutId)
                            .setShortLabel(label)
                            .setLongLabel(longLabel)
                            .setIcon(IconCompat.createWithResource(activity, icon))
                            .setIntent(shortcutIntent)
                            .build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Does nothing below API 26, where setShortcut has already installed the shortcut.
     * shortcutInfo is still null if pinning was unsupported or building failed. Any exception from
     * the request is printed.
     */
    public void pin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ShortcutManagerCompat.requestPinShortcut(activity, shortcutInfo, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
