package com.velmetor.fastcharger.power;

import com.velmetor.fastcharger.preference.PreferenceKeys;

/**
 * Tells whether enough time has passed since the last junk clean, memory boost or CPU cool-down,
 * by comparing the current clock with times stored in preferences.
 */
public class IntervalChecks {

    /**
     * 30 minutes is 1,800,000 ms; the CPU check uses 10 minutes, which is 600,000 ms.
     */
    private static final long SCAN_JUNK_COOL_DOWN_MS = 30 * 60 * 1000;
    private static final long BOOST_MEMORY_COOL_DOWN_MS = 30 * 60 * 1000;
    private static final long COOL_CPU_COOL_DOWN_MS = 10 * 60 * 1000;

    public static boolean isCpuCooldownOver() {
        long timeSinceLastClean = System.currentTimeMillis() -
                PreferenceKeys.AppPreferences.CpuCleanPreferences.getLastCleanCpuTime();
        // The comparison is strictly greater, so exactly 600,000 ms after the last clean still
        // returns false. A stored time in the future gives a negative gap and also returns false.
        return (timeSinceLastClean > COOL_CPU_COOL_DOWN_MS);
    }

    public static boolean isScanCooldownOver() {
        long timeSinceLastClean = System.currentTimeMillis() -
                PreferenceKeys.AppPreferences.JunkCleanPreferences.getLastCleanJunkTime();
        return (timeSinceLastClean > SCAN_JUNK_COOL_DOWN_MS);
    }

    public static boolean isBoostCooldownOver() {
        long timeSinceLastBoost = System.currentTimeMillis() -
                PreferenceKeys.AppPreferences.MemoryCleanPreferences.getLastCleanMemoryTime();
        return (timeSinceLastBoost > BOOST_MEMORY_COOL_DOWN_MS);
    }
}
