/*
 * Flags the brightness suggestion when automatic brightness is off, and opens the display settings
 * screen as the remedy. The constructor sets no iconId, so the row shows whatever value CheckItem
 * starts with.
 */
package com.velmetor.fastcharger.features.detector.checks;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import app.base.AppContext;
import app.base.util.IntentUtils;

import com.velmetor.fastcharger.pro.R;

public class BrightnessCheck extends CheckItem {
    public BrightnessCheck() {
        super(14, 2, 50);
        title = AppContext.getContext().getString(R.string.feature_detect_brightness);
        description = AppContext.getContext().getString(R.string.feature_detect_brightness_desc);
    }

    private boolean isAutoBrightness() {

        int autoBrightness = 0;

        // A missing mode setting defaults to 0, the manual-mode value, so such a device counts as
        // manual and gets flagged.
        autoBrightness = Settings.System.getInt(AppContext.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

        return autoBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * If the brightness setting is absent, the exception is logged and brightness stays 0, giving
     * false. The raw value is compared with a strict greater-than, so a reading of exactly 125
     * gives false.
     */
    private boolean isBrightnessHigh() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(AppContext.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness > 125;
    }

    @Override
    public void refresh() {
        // The result depends only on the brightness mode.
        checked = !isAutoBrightness();
    }

    @Override
    public void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
        IntentUtils.startActivity(AppContext.getContext(), intent);
    }

    @Override
    public boolean isPending() {
        return false;
    }
}
