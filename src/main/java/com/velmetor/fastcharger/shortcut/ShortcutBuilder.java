package com.velmetor.fastcharger.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.h0;
import androidx.core.content.g.d_2;
import androidx.core.content.g.f_2;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Below Oreo, setShortcut installs the shortcut at once via the launcher broadcast. From Oreo on
 * it only prepares shortcutInfo, and pin() must follow to request it.
 */
public class ShortcutBuilder {

    /**
     * Static: the Activity from the latest create() call is used by every builder.
     */
    private static Activity activity;
    private d_2 shortcutInfo;

    public static ShortcutBuilder create(Activity activity) {
        ShortcutBuilder.activity = activity;
        return new ShortcutBuilder();
    }

    public ShortcutBuilder setShortcut(@h0 CharSequence label, @h0 CharSequence longLabel, @h0 int icon, @h0 int action) {

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.OREO) {
                ShortcutUtils.installShortcut(activity, label.toString(),
                        icon, action);

            } else {
                if (f_2.d(activity)) {
                    Intent shortcutIntent = ShortcutUtils.LauncherIntentFactory.createShortcutIntent(action);
                    // The id comes from the label, e.g. "Fast Charge" gives "fastcharge_shortcut".
                    // Labels differing only in whitespace or case share one id.
                    String shortcutId = label.toString().replaceAll("\\s+", "")
                            .toLowerCase() + "_shortcut";
                    shortcutInfo = new d_2.a_2(activity, shortcutId)
                            .c(label)
                            .b(longLabel)
                            .a(IconCompat.a(activity, icon))
                            .a(shortcutIntent)
                            .a();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public void pin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.OREO) {
            try {
                f_2.a(activity, shortcutInfo, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
