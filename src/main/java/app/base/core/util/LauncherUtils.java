/*
 * Asks the package manager which activity would answer the home intent by default and reports that
 * activity's package.
 */
package app.base.core.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.base.AppContext;

public class LauncherUtils {
    /**
     * Package of the default home screen, or null when none is set as default.
     */
    public static String getLauncherPackageName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category,
        // which is the set a plain home press chooses from.
        ResolveInfo info = AppContext.getContext().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Without a default the system's chooser ("android") answers.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }
}
