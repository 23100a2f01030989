/*
 * Checks that starting the app under Robolectric sets AppContext to the ChargerApplication
 * instance, that string resources resolve to the expected app name, and that a helper relying on
 * AppContext returns non-empty text for a day-old time.
 */
package com.velmetor.fastcharger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.format.DateUtils;

import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.AppContext;
import app.base.util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationInitsAppContextAndResourcesResolve() {
        // The application fills AppContext at startup, so no setup is needed before reading it.
        Context context = AppContext.getContext();
        assertTrue(context instanceof ChargerApplication);
        assertEquals("Fast Charger Pro", context.getString(R.string.app_name));
        // a first-commit helper that needs AppContext works
        assertTrue(TimeUtils.getRelativeTime(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS).length() > 0);
    }
}
