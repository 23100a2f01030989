/*
 * Tests each detector check on its own. The test sets one input, calls refresh and reads the
 * checked flag. The input is the system brightness mode, a sticky battery broadcast or an app
 * preference. All checks read the same sticky broadcast and preferences, so the order of steps in
 * the single test matters. The overheat steps leave an AC broadcast at 351 behind, and that is the
 * state the power check first sees.
 */
package com.velmetor.fastcharger.features.detector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.velmetor.fastcharger.features.detector.checks.BrightnessCheck;
import com.velmetor.fastcharger.features.detector.checks.CheckItem;
import com.velmetor.fastcharger.features.detector.checks.OverheatCheck;
import com.velmetor.fastcharger.features.detector.checks.PowerCheck;
import com.velmetor.fastcharger.features.detector.checks.ShortcutCheck;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void battery(int plugged, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
    }

    private static boolean flagged(CheckItem item) {
        // refresh is called before checked is read, so each assertion reflects the input set just
        // before it.
        item.refresh();
        return item.checked;
    }

    @Test
    public void eachCheckIsFlaggedOnlyUnderItsRule() {
        CheckItem brightness = new BrightnessCheck();
        // With no SCREEN_BRIGHTNESS_MODE stored, the check behaves as in manual mode and is
        // flagged.
        assertTrue("unset mode reads as manual", flagged(brightness));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        assertFalse(flagged(brightness));

        CheckItem overheat = new OverheatCheck();
        // 350 (35.0°C) is not flagged and 351 is, so overheat needs a reading strictly above 350.
        battery(BatteryManager.BATTERY_PLUGGED_AC, 350);
        assertFalse(flagged(overheat));
        battery(BatteryManager.BATTERY_PLUGGED_AC, 351);
        assertTrue(flagged(overheat));
        // A recorded CPU clean turns the overheat flag off even at 351.
        AppPreferences.CpuCleanPreferences.setLastCleanCpuTime();
        assertFalse("CPU cooled less than 10 min ago", flagged(overheat));

        CheckItem power = new PowerCheck();
        assertFalse(flagged(power));
        // USB is flagged, while AC and unplugged (0) are not.
        battery(BatteryManager.BATTERY_PLUGGED_USB, 300);
        assertTrue(flagged(power));
        battery(0, 300);
        assertFalse(flagged(power));

        CheckItem shortcut = new ShortcutCheck();
        // Flagged until the shortcut-created preference is set.
        assertTrue(flagged(shortcut));
        AppPreferences.UpdatePreferences.setShortcutCreated();
        assertFalse(flagged(shortcut));
    }
}
