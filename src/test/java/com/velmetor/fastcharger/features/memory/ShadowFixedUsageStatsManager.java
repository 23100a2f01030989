/*
 * Replaces UsageStatsManager's query in tests that ask for it. The static STATS list is filled by
 * the test and cleared afterward, and it is returned whatever interval or time range is requested.
 */
package com.velmetor.fastcharger.features.memory;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the usage stats set by the test in that order; Robolectric's own come in no fixed order.
 */
@Implements(UsageStatsManager.class)
public class ShadowFixedUsageStatsManager extends ShadowUsageStatsManager {
    static final List<UsageStats> STATS = new ArrayList<>();

    @Implementation
    @Override
    protected List<UsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) {
        // A copy is returned, so a caller that sorts or edits the result leaves STATS unchanged.
        return new ArrayList<>(STATS);
    }
}
