/*
 * Reads this app's own version code from the package manager.
 */
package com.nuo.baselib.component;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtils {
    /**
     * This app's version code, 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 fetch only the basic PackageInfo.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
