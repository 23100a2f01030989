/*
 * Offers to open a ROM-specific auto-start or background-permission screen for this app. refresh
 * flags the item only for the ROM codes it lists. openSettings picks a screen component by ROM
 * code and otherwise falls back to this app's system details screen, which it also uses when the
 * specific screen cannot be started.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.base.AppContext;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.power.RomType;
import com.velmetor.fastcharger.pro.R;

public class AutoStartCheck extends CheckItem {

    public AutoStartCheck() {
        // Title and description are literal strings rather than resource lookups, so they are not
        // localized.
        super(12, 2, 10);
        title = "Allow the accelerator to auto-start";
        description = "Keep the accelerator working continuously";
        iconId = R.string.iconfont_recentapp;
    }

    @Override
    public void refresh() {
        // Code 15 is missing here although openSettings has a screen for it, so on that ROM the
        // item is never flagged.
        int rom = RomType.getRomType();
        switch (rom) {
            case 12: // Huawei
            case 11: // Xiaomi
            case 13: // Vivo
            case 14: // Oppo
            case 2: // Samsung
                checked = true;
                break;
            default:
                checked = false;
                break;
        }
    }

    @Override
    public void openSettings(Activity activity) {

        int rom = RomType.getRomType();

        Intent intent = new Intent();
        ComponentName componentName = null;

        // Each case names an explicit component; unflattenFromString expands the leading dot of
        // the class part into the package name.
        switch (rom) {
            case 12:
                componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                break;
            case 2:
                componentName = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                break;
            case 11:
                componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case 14:
                componentName = ComponentName.unflattenFromString("com.oppo.safe/.permission.startup.StartupAppListActivity");
                break;
            case 13:
                componentName = ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity");
                break;
            case 15:
                componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                break;
        }
        // With no matching code, the intent gets the app-details action and this package's URI
        // before its component is set to null, so the first launch already targets the details
        // screen.
        if (componentName == null) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", AppContext.getContext().getPackageName(), null));
        }
        // NEW_TASK is needed because the launch goes through the application context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        // When IntentUtils.startActivity returns false, the component is cleared and the
        // app-details screen is tried instead.
        if (!IntentUtils.startActivity(AppContext.getContext(), intent)) {
            // fall back to the app details screen
            intent.setComponent(null);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", AppContext.getContext().getPackageName(), null));
            IntentUtils.startActivity(AppContext.getContext(), intent);
        }
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
