/*
 * Estimates the minutes left to a full charge from how long each percent rise takes, and picks the
 * charge mode stored in BatteryState. ChargeReceiver calls estimateMinutes on each charging
 * battery-changed broadcast and endSession on unplug. Until enough rises have been timed, the
 * estimate comes from BatteryUtils.estimateChargeTime. formatRemaining turns the minutes into
 * display text.
 */
package com.velmetor.fastcharger.monitor;

import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.TextUtils;

import app.base.AppContext;
import com.velmetor.fastcharger.battery.BatteryState;
import com.velmetor.fastcharger.power.BatteryUtils;

/**
 * Keeps charge-time estimation state in static fields for the whole process. lastLevel holds a
 * percent, and -1 means no charging sample has been seen yet, or since power was last removed.
 */
public class ChargeStats {

    private static final int STATE_ON = 1;
    private static boolean hasEstimate = false;
    /**
     * Returned when a charging sample shows no percent rise, and seeded from BatteryUtils on the
     * first sample of a session; endSession leaves it in place.
     */
    private static float lastEstimate = -1;
    private static int lastLevel = -1;
    /**
     * Milliseconds from SystemClock.elapsedRealtime(), which keeps counting during deep sleep.
     */
    private static long lastSampleTime = -1;
    /**
     * Sum of the milliseconds between counted rises; divided by sampleCount, it gives the average
     * time per level.
     */
    private static long totalElapsed = 0;
    private static int sampleCount = 0;

    public static float estimateMinutes(int status, int percent, int level, int scale, int plugState) {
        float mins;

        // Seeding: a first charging sample at 50 percent sets lastLevel to 50, so the rise test
        // below fails and the seeded estimate is returned.
        if (lastLevel == -1) {
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                lastLevel = percent;
                lastSampleTime = SystemClock.elapsedRealtime();
                lastEstimate = BatteryUtils.estimateChargeTime(AppContext.getContext(), level, scale, plugState);
            }
        }

        if (status == BatteryManager.BATTERY_STATUS_CHARGING && lastLevel < percent) {

            // The first rise of a session only sets hasEstimate and adds no time. The second rise
            // adds one interval but still answers from BatteryUtils, so averaging starts with the
            // third rise.
            if (hasEstimate) {
                sampleCount++;
                totalElapsed += SystemClock.elapsedRealtime() - lastSampleTime;
                long timeperLevel = totalElapsed / sampleCount;
                // Remaining steps are counted in raw level and scale, not in percent.
                long remainingLevels = scale - level;
                long estimate = timeperLevel * remainingLevels;
                if (sampleCount > 1) {
                    // The maths is integer throughout. Two samples totalling 1,200,000 ms give
                    // 600,000 ms per level; at level 80 of 100, that is 20 × 600,000 = 12,000,000
                    // ms, or 200 minutes, with any partial minute dropped.
                    mins = estimate / (1000 * 60);
                } else {
                    mins = BatteryUtils.estimateChargeTime(AppContext.getContext(), level, scale, plugState);
                }
            } else {
                mins = BatteryUtils.estimateChargeTime(AppContext.getContext(), level, scale, plugState);
                hasEstimate = true;
            }

            lastLevel = percent;
            lastSampleTime = SystemClock.elapsedRealtime();
        } else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            lastLevel = percent;
            mins = lastEstimate;
        } else {
            mins = 0;
        }

        // A zero result, which includes every non-charging call, is replaced by the BatteryUtils
        // estimate.
        if (mins == 0) {
            mins = BatteryUtils.estimateChargeTime(AppContext.getContext(), level, scale, plugState);
        }

        lastEstimate = mins;

        return mins;
    }

    /**
     * Called when power is removed, so the next session seeds its own baseline and samples
     * instead of counting the time spent unplugged.
     */
    public static void endSession() {
        lastLevel = -1;
        hasEstimate = false;
        totalElapsed = 0;
        sampleCount = 0;
    }

    private static int toHours(float minutes) {
        return (int) (minutes / 60);
    }

    private static int toMinutesPart(float minutes) {
        return (int) (minutes % 60);
    }

    /**
     * Turns 135.5 minutes into "2 h 15 m left". Values at or below zero, and values under one
     * minute such as 0.5, fall back to noEstimate.
     */
    public static String formatRemaining(float minutes, String noEstimate) {
        String estimate = "";
        if (minutes > 0) {
            int hours = toHours(minutes);
            int mins = toMinutesPart(minutes);

            if (hours > 0) {
                estimate += hours + " h ";
            }

            if (mins > 0) {
                estimate += mins + " m";
            }

            if (!TextUtils.isEmpty(estimate)) {
                estimate += " left";
            }
        }

        if (TextUtils.isEmpty(estimate)) {
            estimate = noEstimate;
        }

        return estimate;
    }

    // plug type: 1 = AC, 2 = USB; charge mode: 1 = low, 2 = normal, 3 = fast
    public static void updateChargeMode() {

        if (BatteryState.getInstance().getPlugType() == BatteryState.PLUG_USB) {
            BatteryState.getInstance().setChargeMode(BatteryState.MODE_SLOW);
        } else if (BatteryState.getInstance().getPlugType() == BatteryState.PLUG_AC) {
            if (BatteryUtils.getChargeType() == BatteryUtils.FAST_CHARGE_TYPE) {
                BatteryState.getInstance().setChargeMode(BatteryState.MODE_FAST);
            } else {
                if (BatteryUtils.isFastCharging()) {
                    BatteryState.getInstance().setChargeMode(BatteryState.MODE_FAST);
                } else {
                    BatteryState.getInstance().setChargeMode(BatteryState.MODE_NORMAL);
                }
            }
        } else {
            // Wireless, unplugged and any other plug type count as normal.
            BatteryState.getInstance().setChargeMode(BatteryState.MODE_NORMAL);
        }
    }

    /**
     * Called on every battery-changed broadcast. Unlike updateChargeMode, it never calls
     * isFastCharging(), and on AC it keeps an existing fast mode instead of lowering it to normal.
     */
    public static void updateChargeModeIdle() {

        if (BatteryState.getInstance().getPlugType() == BatteryState.PLUG_USB) {
            BatteryState.getInstance().setChargeMode(BatteryState.MODE_SLOW);
        } else if (BatteryState.getInstance().getPlugType() == BatteryState.PLUG_AC) {
            if (BatteryUtils.getChargeType() == BatteryUtils.FAST_CHARGE_TYPE) {
                BatteryState.getInstance().setChargeMode(BatteryState.MODE_FAST);
            } else {
                if (BatteryState.getInstance().getMode() != BatteryState.MODE_FAST) {
                    BatteryState.getInstance().setChargeMode(BatteryState.MODE_NORMAL);
                }
            }
        } else {
            BatteryState.getInstance().setChargeMode(BatteryState.MODE_NORMAL);
        }
    }
}
