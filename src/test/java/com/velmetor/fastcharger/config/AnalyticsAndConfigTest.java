package com.velmetor.fastcharger.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.velmetor.fastcharger.analytics.AnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndConfigTest {

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void analyticsEventsAreLoggedWithTheirParams() {
        Bundle params = new Bundle();
        params.putString("item", "102");
        AnalyticsTracker.getInstance().logEvent("menu_pv", params);
        AnalyticsTracker.getInstance().logEvent("main_click_more");

        assertTrue(logged("FirebaseAnalytics", "menu_pv item=102"));
        assertTrue(logged("FirebaseAnalytics", "main_click_more"));
    }

    @Test
    public void remoteConfigFetchFailsAndValuesStayDefault() {
        assertEquals(0, CloudConfig.CloudVersion.getLastVersionCode());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("CloudConfigInternal", "Fetch failed"));
    }
}
