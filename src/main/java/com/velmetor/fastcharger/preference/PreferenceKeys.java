/*
 * Groups static accessors into one nested class per feature. Each class owns private key constants
 * and passes reads and writes straight to PreferenceHelper. Each getter supplies the default
 * returned for a key that was never written: false for most flags, true for first use, and 0 for
 * counts and timestamps. Timestamp setters take no argument and store System.currentTimeMillis()
 * at the moment of the call, so a stored 0 means the event has not been recorded yet.
 */
package com.velmetor.fastcharger.preference;

/**
 * PreferenceKeys
 *
 * The app's settings and timestamps, grouped by feature. Every value is read and written through
 * PreferenceHelper each time, with no cached copy, so all processes see the same value.
 */
public class PreferenceKeys {

    /**
     * Has no members of its own and only gives the feature classes a shared namespace.
     */
    public static class AppPreferences {

        public static class SettingsPreferences {
            /**
             * Key names are private, so only the methods of this class read or write these values.
             */
            private static final String KEY_FIRST_USE = "settings_first_use";
            private static final String KEY_ENABLE_SCREEN_SAVER = "settings_enable_screen_saver";
            private static final String KEY_AUTO_CHARGE_ALARM = "settings_auto_charge_alarm";
            private static final String KEY_SCREEN_SAVER_LIGHT_BACKGROUND = "settings_screen_saver_light_background";
            private static final String KEY_AUTO_BOOST_CHARGING = "settings_auto_boost_charging";
            private static final String KEY_AUTO_ADJUST_SCREENLIGHT = "settings_auto_adjust_screenlight";
            private static final String KEY_AI_CHARGE_TYPE = "settings_ai_charge_type";

            public static boolean isFirstUse() {
                // Reads true until setFirstUse runs.
                return PreferenceHelper.getBoolean(KEY_FIRST_USE, true);
            }

            public static void setFirstUse() {
                // Only false is ever written, so once first use ends this class has no way to turn
                // the flag back on. A second call stores the same false.
                PreferenceHelper.putBoolean(KEY_FIRST_USE, false);
            }

            public static boolean isEnableScreenSaver() {
                // Each of these getter and setter pairs shares one key, and each flag is off until
                // its setter stores true.
                return PreferenceHelper.getBoolean(KEY_ENABLE_SCREEN_SAVER, false);
            }

            public static void setEnableScreenSaver(boolean enable) {
                PreferenceHelper.putBoolean(KEY_ENABLE_SCREEN_SAVER, enable);
            }

            public static boolean isAutoChargeAlarm() {
                return PreferenceHelper.getBoolean(KEY_AUTO_CHARGE_ALARM, false);
            }

            public static void setAutoChargeAlarm(boolean enable) {
                PreferenceHelper.putBoolean(KEY_AUTO_CHARGE_ALARM, enable);
            }

            public static boolean isScreenSaverStyleLightBackground() {
                return PreferenceHelper.getBoolean(KEY_SCREEN_SAVER_LIGHT_BACKGROUND, false);
            }

            public static void setScreenSaverStyleLightBackground(boolean light) {
                PreferenceHelper.putBoolean(KEY_SCREEN_SAVER_LIGHT_BACKGROUND, light);
            }

            public static boolean isAutoBoostCharging() {
                return PreferenceHelper.getBoolean(KEY_AUTO_BOOST_CHARGING, false);
            }

            public static void setAutoBoostCharging(boolean enable) {
                PreferenceHelper.putBoolean(KEY_AUTO_BOOST_CHARGING, enable);
            }

            public static boolean isAutoAdjustScreenlight() {
                return PreferenceHelper.getBoolean(KEY_AUTO_ADJUST_SCREENLIGHT, false);
            }

            public static void setAutoAdjustScreenlight(boolean enable) {
                PreferenceHelper.putBoolean(KEY_AUTO_ADJUST_SCREENLIGHT, enable);
            }

            public static void setAiChargeType(boolean enable) {
                // Stored as a boolean, even though the name speaks of a type.
                PreferenceHelper.putBoolean(KEY_AI_CHARGE_TYPE, enable);
            }
        }

        public static class RateUsPreferences {
            private static final String KEY_RATED_US_ALREADY = "rate_us_rated_already";
            private static final String KEY_RATE_LAST_GUIDE_TIME = "rate_us_last_guide_time";

            /**
             * False until setRatedUsAlready runs. The setter stores only true, so the rated state
             * is one-way.
             */
            public static boolean isRatedUsAlready() {
                return PreferenceHelper.getBoolean(KEY_RATED_US_ALREADY, false);
            }

            public static void setRatedUsAlready() {
                PreferenceHelper.putBoolean(KEY_RATED_US_ALREADY, true);
            }

            public static long getRateLastGuideTime() {
                // Returns 0 until setRateLastGuideTime has run once. After that it returns the
                // millisecond time of the latest call.
                return PreferenceHelper.getLong(KEY_RATE_LAST_GUIDE_TIME, 0);
            }

            public static void setRateLastGuideTime() {
                PreferenceHelper.putLong(KEY_RATE_LAST_GUIDE_TIME, System.currentTimeMillis());
            }
        }

        public static class ChargingCountPreferences {
            private static final String KEY_CHARGING_COUNT = "charging_count";

            public static int getChargingCount() {
                // Returns 0 until the first increment.
                return PreferenceHelper.getInt(KEY_CHARGING_COUNT, 0);
            }

            public static void incrementChargingCount() {
                // Reads the stored count and writes back that count plus one. Starting from the
                // default 0, the first call stores 1 and the second stores 2. At Integer.MAX_VALUE
                // the sum wraps around to Integer.MIN_VALUE.
                PreferenceHelper.putInt(KEY_CHARGING_COUNT, getChargingCount() + 1);
            }
        }

        public static class UpdatePreferences {
            private static final String KEY_LAST_CHECK_UPDATE_TIME = "update_last_check_time";
            private static final String KEY_SHORTCUT_CREATED = "update_shortcut_created";

            public static long getLastCheckUpdateTime() {
                // Returns 0 until the first recorded check, then the time of the latest one.
                return PreferenceHelper.getLong(KEY_LAST_CHECK_UPDATE_TIME, 0);
            }

            public static void setLastCheckUpdateTime() {
                PreferenceHelper.putLong(KEY_LAST_CHECK_UPDATE_TIME, System.currentTimeMillis());
            }

            public static boolean isShortcutCreated() {
                // One-way flag: its setter stores only true.
                return PreferenceHelper.getBoolean(KEY_SHORTCUT_CREATED, false);
            }

            public static void setShortcutCreated() {
                PreferenceHelper.putBoolean(KEY_SHORTCUT_CREATED, true);
            }
        }

        public static class CpuCleanPreferences {
            private static final String KEY_LAST_CLEAN_CPU_TIME = "cpu_last_clean_time";

            /**
             * Returns 0 until a CPU clean is recorded. Each later call to setLastCleanCpuTime
             * replaces the stored time with the current one.
             */
            public static long getLastCleanCpuTime() {
                return PreferenceHelper.getLong(KEY_LAST_CLEAN_CPU_TIME, 0);
            }

            public static void setLastCleanCpuTime() {
                PreferenceHelper.putLong(KEY_LAST_CLEAN_CPU_TIME, System.currentTimeMillis());
            }
        }

        public static class JunkCleanPreferences {
            private static final String KEY_LAST_CLEAN_JUNK_TIME = "junk_last_clean_time";

            public static long getLastCleanJunkTime() {
                // Same pattern as the CPU time, under its own key for junk cleaning.
                return PreferenceHelper.getLong(KEY_LAST_CLEAN_JUNK_TIME, 0);
            }

            public static void setLastCleanJunkTime() {
                PreferenceHelper.putLong(KEY_LAST_CLEAN_JUNK_TIME, System.currentTimeMillis());
            }
        }

        public static class MemoryCleanPreferences {
            private static final String KEY_LAST_CLEAN_MEMORY_TIME = "memory_last_clean_time";

            public static long getLastCleanMemoryTime() {
                // Same pattern again, under its own key for memory cleaning.
                return PreferenceHelper.getLong(KEY_LAST_CLEAN_MEMORY_TIME, 0);
            }

            public static void setLastCleanMemoryTime() {
                PreferenceHelper.putLong(KEY_LAST_CLEAN_MEMORY_TIME, System.currentTimeMillis());
            }
        }

        /**
         * The notification cleaner's one visit time: protection counts as enabled once the cleaner
         * has been visited.
         */
        public static class NotificationProtectPreferences {
            private static final String KEY_LAST_VISIT_TIME = "notification_protect_last_visit_time";

            public static void setNotificationProtectFirstVisit() {
                // Writes only while no time is stored, so the first visit's time is kept and later
                // calls change nothing. A stored 1000 stays 1000.
                if (getLastVisitTime() == 0) {
                    PreferenceHelper.putLong(KEY_LAST_VISIT_TIME, System.currentTimeMillis());
                }
            }

            public static long getLastVisitTime() {
                return PreferenceHelper.getLong(KEY_LAST_VISIT_TIME, 0);
            }

            public static boolean isNotificationProtectEnabled() {
                // Derived from the timestamp instead of a flag of its own. Nothing in this class
                // clears the time, so once this returns true it keeps returning true.
                return getLastVisitTime() != 0;
            }
        }

        public static class VipTrialPreferences {
            private static final String KEY_VIP_TRIAL_ACTIVE = "vip_trial_active";

            public static boolean isVipTrialActive() {
                // Returns false for a key that was never written.
                return PreferenceHelper.getBoolean(KEY_VIP_TRIAL_ACTIVE, false);
            }
        }
    }
}
