/*
 * Installs shortcuts through the legacy launcher broadcast and builds the intent a shortcut
 * launches, which targets ShortcutActivity. The intent's action depends on the default launcher.
 * Launchers matched by package prefix or found in the exact-match list get ACTION_VIEW; every
 * other launcher gets ACTION_MAIN with new-task and reset flags. ShortcutBuilder uses the same
 * factory for pinned shortcuts on newer platforms.
 */
package com.velmetor.fastcharger.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import app.base.AppContext;
import app.base.core.util.LauncherUtils;

import com.velmetor.fastcharger.features.main.ShortcutActivity;

public class ShortcutUtils {

    /**
     * Action string of the legacy broadcast that asks a launcher to add a home-screen shortcut.
     */
    public static final String INSTALL_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Returns without doing anything for a null context, an empty name or an icon id of 0 or less.
     * Exceptions while building or sending are printed and not thrown.
     */
    public static void installShortcut(Context context, String shortcutName, int iconResID, int shortcutId) {
        if (context == null || TextUtils.isEmpty(shortcutName) || iconResID <= 0)
            return;

        try {
            Intent intentShortcut = new Intent(INSTALL_SHORTCUT_ACTION);
            intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            // Sends false under the "duplicate" extra along with the name.
            intentShortcut.putExtra("duplicate", false);

            // If the resource cannot be decoded into a usable bitmap, for example one
            // BitmapFactory does not decode, the icon is sent as a resource reference instead of a
            // bitmap.
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconResID);
            if (icon == null || icon.isRecycled()) {
                Parcelable shortcutIconResource = Intent.ShortcutIconResource.fromContext(context, iconResID);
                intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
            } else {
                intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
            }

            Intent appIntent = LauncherIntentFactory.createShortcutIntent(shortcutId);
            if (appIntent == null)
                return ;

            intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.sendBroadcast(intentShortcut);
            }else{
                context.sendBroadcast(intentShortcut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses prefix matching, so "com.android.launcher3" matches through "com.android.launcher". A
     * null or empty name returns false.
     */
    public static boolean isLauncherPackage(String packageName) {
        final boolean isLauncherPackage = !TextUtils.isEmpty(packageName)
                && (packageName.startsWith("com.sec.android.app.")
                || packageName.startsWith("com.android.launcher2")
                || packageName.startsWith("com.android.launcher")
                || packageName.startsWith("com.miui.home")
                || packageName.startsWith("com.motorola.blur.")
                || packageName.startsWith("com.lge.launcher2")
                || packageName.startsWith("com.miui.mihome2"))
                ;
        return isLauncherPackage;
    }

    /**
     * Protected nested class, so it is reachable from this package, which is where ShortcutBuilder
     * calls createShortcutIntent.
     */
    protected static class LauncherIntentFactory {
        /**
         * Compared with equals, unlike the prefix checks in isLauncherPackage.
         */
        static final String[] LAUNCHER_PACKAGES = new String[]{
                "com.campmobile.launcher",
                "com.teslacoilsw.launcher",
        };

        /**
         * The intent is built from the application context from AppContext, not a caller context.
         */
        public static Intent createShortcutIntent(int shortcutId) {
            final Context context = AppContext.getContext();

            final Intent shortcutIntent = new Intent(context, ShortcutActivity.class);
            if (shouldUseViewAction()) {
                shortcutIntent.setAction(Intent.ACTION_VIEW);
            } else {
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            return shortcutIntent;
        }

        /**
         * An empty launcher package name returns false and therefore selects ACTION_MAIN.
         * Otherwise the result is true when the prefix check or the exact list matches.
         */
        private static boolean shouldUseViewAction() {
            final String launcherPackage = LauncherUtils.getLauncherPackageName();
            if (TextUtils.isEmpty(launcherPackage)) {
                return false;
            }

            if (isLauncherPackage(launcherPackage)) {
                return true;
            }

            for (final String packageName : LAUNCHER_PACKAGES) {
                if (packageName.equals(launcherPackage)) {
                    return true;
                }
            }

            return false;
        }
    }
}
