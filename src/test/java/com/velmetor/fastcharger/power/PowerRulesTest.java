/*
 * Checks two power rules against Robolectric's shadow battery service. First, each of the three
 * stored clean times turns off only its own cooldown in IntervalChecks. Second, BatteryUtils keeps
 * fractional charge-time estimates and gives the same fast-charging answer whether or not its
 * cached reading is reused.
 */
package com.velmetor.fastcharger.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;

import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PowerRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Feeds the shadow BatteryManager a current reading in microamps, with the sign exactly as
     * given, so BatteryUtils reads this value back.
     */
    private void setCurrentNow(long microAmps) {
        BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microAmps);
    }

    @Test
    public void eachCleanTimeClosesOnlyItsOwnGate() {
        // With no clean time stored yet, all three cooldowns report as over.
        assertTrue(IntervalChecks.isCpuCooldownOver());
        assertTrue(IntervalChecks.isScanCooldownOver());
        assertTrue(IntervalChecks.isBoostCooldownOver());

        // Each setter must close only its own gate. The remaining asserts re-check the gates that
        // are still open after every step.
        AppPreferences.CpuCleanPreferences.setLastCleanCpuTime();
        assertFalse(IntervalChecks.isCpuCooldownOver());
        assertTrue(IntervalChecks.isScanCooldownOver());
        assertTrue(IntervalChecks.isBoostCooldownOver());

        AppPreferences.JunkCleanPreferences.setLastCleanJunkTime();
        assertFalse(IntervalChecks.isScanCooldownOver());
        assertTrue(IntervalChecks.isBoostCooldownOver());

        AppPreferences.MemoryCleanPreferences.setLastCleanMemoryTime();
        assertFalse(IntervalChecks.isBoostCooldownOver());
    }

    @Test
    public void chargeTimeKeepsFractionsAndFastChargingIgnoresTheCacheAge() throws Exception {
        setCurrentNow(2_000_000L);
        // Mirrors the formula in float arithmetic. A capacity of 3100 gives 3100 / 2000 * 30 =
        // 46.5, and the 0.001 tolerance fails if the fraction is dropped.
        float expected = BatteryUtils.getBatteryCapacity(app) / 2000f * 30;
        assertEquals(expected, BatteryUtils.estimateChargeTime(app, 50, 100,
                BatteryManager.BATTERY_PLUGGED_AC), 0.001f);

        // A negative reading of 2.5 A must still count as fast charging.
        setCurrentNow(-2_500_000L);
        // Zeroing the private static cachedTime by reflection makes the first call take a fresh
        // reading. The second call may then answer from the cache, and both answers must match.
        Field cachedTime = BatteryUtils.class.getDeclaredField("cachedTime");
        cachedTime.setAccessible(true);
        cachedTime.setLong(null, 0);
        boolean fresh = BatteryUtils.isFastCharging();
        boolean cached = BatteryUtils.isFastCharging();
        assertTrue(fresh);
        assertEquals(fresh, cached);
    }
}
