/*
 * Checks and requests the usage-stats app op for this app. hasUsageAccess asks AppOpsManager about
 * this process's uid and package. canResolveUsageAccess checks that some activity handles the
 * usage-access settings action, and openUsageAccessSettings launches that screen. All three give
 * false below Lollipop.
 */
package com.velmetor.fastcharger.power;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.base.AppContext;
import app.base.util.IntentUtils;

/**
 * Helper class for enabling usage access
 */

@SuppressLint("NewApi")
public class UsageAccessHelper {
    /**
     * Created lazily from the application context on first use and then kept for the life of the
     * process.
     */
    private static AppOpsManager appOpsManager;
    private static final String USAGE_ACCESS_ACTION = "android.settings.USAGE_ACCESS_SETTINGS";

    private static AppOpsManager getAppOpsManager(){
        if(appOpsManager == null){
            appOpsManager = (AppOpsManager) AppContext.getContext().getSystemService(Context.APP_OPS_SERVICE);
        }
        return appOpsManager;
    }

    /**
     * Returns false for a null context or before Lollipop, otherwise whatever startActivity
     * reports.
     */
    public static boolean openUsageAccessSettings(Context ctx) {
        if (ctx != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(USAGE_ACCESS_ACTION);
            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return IntentUtils.startActivity(ctx, intent);
        }
        return false;
    }

    public static boolean hasUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = getAppOpsManager();
        int mode = appOps.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), AppContext.getContext().getPackageName());
        // Only MODE_ALLOWED counts, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean canResolveUsageAccess(Context ctx){
        if(ctx != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Intent intent = new Intent(USAGE_ACCESS_ACTION);
            // True when IntentUtils.queryActivityCount reports more than 0 activities for the
            // action.
            return IntentUtils.queryActivityCount(ctx, intent) > 0;
        }
        return false;
    }
}
