package com.velmetor.fastcharger.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void valuesRoundTripThroughTheProvider() {
        PreferenceHelper.putBoolean("b", true);
        PreferenceHelper.putInt("i", -42);
        PreferenceHelper.putLong("l", 1L << 40);
        PreferenceHelper.putString("s", "a/b c");
        assertTrue(PreferenceHelper.getBoolean("b", false));
        assertEquals(-42, PreferenceHelper.getInt("i", 0));
        assertEquals(1L << 40, PreferenceHelper.getLong("l", 0));
        assertEquals("a/b c", PreferenceHelper.getString("s", null));

        assertTrue(PreferenceHelper.getBoolean("unknown", true));
        assertEquals(7, PreferenceHelper.getInt("unknown", 7));
        assertEquals(9L, PreferenceHelper.getLong("unknown", 9L));
        assertEquals("d", PreferenceHelper.getString("unknown", "d"));
        assertNull(PreferenceHelper.getString("unknown", null));
    }

    @Test
    public void eachWriterMeetsItsOwnReaderAndTheTrialStaysShut() {
        assertDefaults();

        long before = System.currentTimeMillis();
        AppPreferences.CpuCleanPreferences.setLastCleanCpuTime();
        assertEquals(0, AppPreferences.JunkCleanPreferences.getLastCleanJunkTime());
        assertEquals(0, AppPreferences.MemoryCleanPreferences.getLastCleanMemoryTime());
        AppPreferences.JunkCleanPreferences.setLastCleanJunkTime();
        assertEquals(0, AppPreferences.MemoryCleanPreferences.getLastCleanMemoryTime());
        AppPreferences.MemoryCleanPreferences.setLastCleanMemoryTime();
        assertEquals(0, AppPreferences.RateUsPreferences.getRateLastGuideTime());
        AppPreferences.RateUsPreferences.setRateLastGuideTime();
        assertEquals(0, AppPreferences.UpdatePreferences.getLastCheckUpdateTime());
        AppPreferences.UpdatePreferences.setLastCheckUpdateTime();
        assertFalse(AppPreferences.NotificationProtectPreferences.isNotificationProtectEnabled());
        AppPreferences.NotificationProtectPreferences.setNotificationProtectFirstVisit();
        long after = System.currentTimeMillis();

        assertFalse(AppPreferences.RateUsPreferences.isRatedUsAlready());
        AppPreferences.RateUsPreferences.setRatedUsAlready();
        assertTrue(AppPreferences.SettingsPreferences.isFirstUse());
        AppPreferences.SettingsPreferences.setFirstUse();
        assertFalse(AppPreferences.SettingsPreferences.isEnableScreenSaver());
        AppPreferences.SettingsPreferences.setEnableScreenSaver(true);
        assertFalse(AppPreferences.SettingsPreferences.isAutoChargeAlarm());
        AppPreferences.SettingsPreferences.setAutoChargeAlarm(true);
        assertFalse(AppPreferences.UpdatePreferences.isShortcutCreated());
        AppPreferences.UpdatePreferences.setShortcutCreated();
        assertEquals(0, AppPreferences.ChargingCountPreferences.getChargingCount());
        AppPreferences.ChargingCountPreferences.incrementChargingCount();
        AppPreferences.ChargingCountPreferences.incrementChargingCount();

        assertBetween(before, after, AppPreferences.CpuCleanPreferences.getLastCleanCpuTime());
        assertBetween(before, after, AppPreferences.JunkCleanPreferences.getLastCleanJunkTime());
        assertBetween(before, after, AppPreferences.MemoryCleanPreferences.getLastCleanMemoryTime());
        assertBetween(before, after, AppPreferences.RateUsPreferences.getRateLastGuideTime());
        assertBetween(before, after, AppPreferences.UpdatePreferences.getLastCheckUpdateTime());
        assertBetween(before, after, AppPreferences.NotificationProtectPreferences.getLastVisitTime());
        assertTrue(AppPreferences.NotificationProtectPreferences.isNotificationProtectEnabled());
        assertTrue(AppPreferences.RateUsPreferences.isRatedUsAlready());
        assertFalse(AppPreferences.SettingsPreferences.isFirstUse());
        assertTrue(AppPreferences.SettingsPreferences.isEnableScreenSaver());
        assertTrue(AppPreferences.SettingsPreferences.isAutoChargeAlarm());
        assertTrue(AppPreferences.UpdatePreferences.isShortcutCreated());
        assertEquals(2, AppPreferences.ChargingCountPreferences.getChargingCount());
        assertFalse(AppPreferences.VipTrialPreferences.isVipTrialActive());
    }

    private static void assertDefaults() {
        assertTrue(AppPreferences.SettingsPreferences.isFirstUse());
        assertFalse(AppPreferences.SettingsPreferences.isEnableScreenSaver());
        assertFalse(AppPreferences.SettingsPreferences.isAutoChargeAlarm());
        assertFalse(AppPreferences.RateUsPreferences.isRatedUsAlready());
        assertEquals(0, AppPreferences.RateUsPreferences.getRateLastGuideTime());
        assertEquals(0, AppPreferences.ChargingCountPreferences.getChargingCount());
        assertEquals(0, AppPreferences.UpdatePreferences.getLastCheckUpdateTime());
        assertFalse(AppPreferences.UpdatePreferences.isShortcutCreated());
        assertEquals(0, AppPreferences.CpuCleanPreferences.getLastCleanCpuTime());
        assertEquals(0, AppPreferences.JunkCleanPreferences.getLastCleanJunkTime());
        assertEquals(0, AppPreferences.MemoryCleanPreferences.getLastCleanMemoryTime());
        assertEquals(0, AppPreferences.NotificationProtectPreferences.getLastVisitTime());
        assertFalse(AppPreferences.NotificationProtectPreferences.isNotificationProtectEnabled());
        assertFalse(AppPreferences.VipTrialPreferences.isVipTrialActive());
    }

    private static void assertBetween(long before, long after, long time) {
        assertTrue(before <= time && time <= after);
    }
}
