/*
 * Queries and actions on installed packages, built on one lookup, getAppInfo, which turns an
 * unknown package into null so each query can treat it as absent or return a default. Actions go
 * through IntentUtils, so a missing settings or uninstall screen is logged instead of thrown.
 */
package app.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import app.base.AppContext;

/**
 * Installed-package queries and actions.
 */
public class PackageUtil {
    /**
     * getState returns this when the package has been force-stopped.
     */
    public static final int STATE_STOPPED = ApplicationInfo.FLAG_STOPPED;

    /**
     * Flags 0 fetch only the basic ApplicationInfo.
     */
    private static ApplicationInfo getAppInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppEnabled(Context context, String pkg) {
        ApplicationInfo info = getAppInfo(context, pkg);
        // A package that is not installed counts as not enabled.
        return info != null && info.enabled;
    }

    /**
     * Package name of the installer, or null if unknown.
     */
    public static String getInstallSource(PackageManager pm, String pkg) {
        try {
            // The package manager throws IllegalArgumentException for a package that is not
            // installed, which gives null here.
            return pm.getInstallerPackageName(pkg);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * STATE_STOPPED for a stopped package, otherwise 0.
     */
    public static int getState(Context context, String pkg) {
        ApplicationInfo info = getAppInfo(context, pkg);
        // The mask keeps just the stopped bit, so the result is FLAG_STOPPED or 0; an unknown
        // package also gives 0, the same as a running one.
        return info == null ? 0 : info.flags & ApplicationInfo.FLAG_STOPPED;
    }

    public static void uninstallPackage(Context context, String pkg) {
        // Only opens the system uninstall screen, where the user still has to confirm.
        IntentUtils.startActivity(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
    }

    /**
     * Opens the system's app details screen for pkg.
     */
    public static void openDetails(String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
        IntentUtils.startActivity(AppContext.getContext(), intent);
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        return getAppInfo(context, pkg) != null;
    }

    /**
     * This app and system apps are protected.
     */
    public static boolean isProtectedPackage(Context context, String pkg) {
        // This app counts as protected before any lookup is made.
        if (context.getPackageName().equals(pkg)) {
            return true;
        }
        ApplicationInfo info = getAppInfo(context, pkg);
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
