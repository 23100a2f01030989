/*
 * Flags the sync suggestion when the global automatic-sync switch is on, and opens the system sync
 * settings as the remedy.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import app.base.AppContext;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.pro.R;

public class SyncCheck extends CheckItem {
    public SyncCheck() {
        super(4, 1, 20);
        title = AppContext.getContext().getString(R.string.feature_detect_sync);
        description = AppContext.getContext().getString(R.string.feature_detect_sync_desc);
        iconId = R.string.iconfont_vpn_access;
    }

    /**
     * Reads the account-wide master sync flag. Any exception is logged and reported as disabled,
     * so a failed read leaves the item unflagged.
     */
    private boolean isSyncEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = ContentResolver.getMasterSyncAutomatically();
        } catch (Exception e) {
            e.printStackTrace();
            isEnabled = false;
        }

        return isEnabled;
    }

    @Override
    public void refresh() {
        // Called again by DetectionRunner.run on every pass, so the row follows the current
        // switch.
        checked = isSyncEnabled();
    }

    @Override
    public void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        IntentUtils.startActivity(AppContext.getContext(), intent);
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
