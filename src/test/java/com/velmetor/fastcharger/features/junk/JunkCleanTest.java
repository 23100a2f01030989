/*
 * Runs the junk cleaner against two fake installed apps with known APK sizes. setUp makes
 * AsyncTask work run inline and builds CleanService. It also registers the service's binder so the
 * activity's bindService reaches that same instance, while the class config adds a package manager
 * shadow for freeing storage. openAndScan builds the activity and idles the main looper for 10 s
 * of virtual time so the scan completes. The tests cover the scanned list and its total, the clean
 * and its cooldown, the clean without the reflective free method, and tapping a row.
 */
package com.velmetor.fastcharger.features.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.base.util.FileSizeUtils;
import app.base.util.SizeResult;

import com.velmetor.fastcharger.features.TestApps;
import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFreeStoragePackageManager.class)
public class JunkCleanTest {
    /**
     * 9 MiB and 60 MiB. Each app's junk estimate must fall from apk/3 up to, but not including,
     * apk/3 + apk/5.
     */
    private static final long NOTES_APK = 9L * 1024 * 1024;
    private static final long MAPS_APK = 60L * 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();
    private CleanService service;

    @Before
    public void setUp() throws Exception {
        // Runnable::run makes each AsyncTask body execute on the calling thread, so only the main
        // looper needs to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApps.install(app, "com.example.notes", "Notes", NOTES_APK);
        TestApps.install(app, "com.example.maps", "Maps", MAPS_APK);
        service = Robolectric.buildService(CleanService.class).create().get();
        // Robolectric returns this binder for any bindService aimed at CleanService, so changes
        // the tests make to the service instance are seen by the activity.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanService.class), service.onBind(null));
    }

    private JunkCleanActivity openAndScan() {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return activity;
    }

    private static void assertResultPage(Intent started, int comeFrom, long sizeCleaned) {
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), NewResultPageActivity.class),
                started.getComponent());
        assertEquals(comeFrom, started.getIntExtra("come_from", -1));
        assertEquals(sizeCleaned, started.getLongExtra("size_cleaned", -1));
    }

    private static void assertEstimate(long apkLength, long size) {
        // Worked example: for 9 MiB = 9437184 bytes, the size must be at least 3145728 and below
        // 3145728 + 1887436 = 5033164.
        assertTrue(size >= apkLength / 3 && size < apkLength / 3 + apkLength / 5);
    }

    @Test
    public void scanListsTheAppsCountsTheTotalAndCleansAllThenCoolsDown() {
        JunkCleanActivity activity = openAndScan();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        JunkItem first = (JunkItem) list.getAdapter().getItem(0);
        JunkItem second = (JunkItem) list.getAdapter().getItem(1);
        assertEquals("com.example.maps", first.getPackageName());
        assertEquals("com.example.notes", second.getPackageName());
        assertEstimate(MAPS_APK, first.getSize());
        assertEstimate(NOTES_APK, second.getSize());

        // The row is built straight from the adapter. Its name and size text must match the app
        // label and FileSizeUtils.formatSizeOneDecimal of the item size.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Maps", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals(FileSizeUtils.formatSizeOneDecimal(first.getSize()),
                ((TextView) row.findViewById(R.id.app_size)).getText().toString());

        long total = first.getSize() + second.getSize();
        SizeResult size = FileSizeUtils.toSizeResult(total);
        // The counter shows the total's value with one decimal and a '.' separator, and the unit
        // appears in a separate view. Both come from FileSizeUtils.toSizeResult.
        String expected = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(size.size);
        assertEquals(expected, ((TextView) activity.findViewById(R.id.textCounter)).getText().toString());
        assertEquals(size.unit, ((TextView) activity.findViewById(R.id.sufix)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_button).getVisibility());

        activity.findViewById(R.id.button_single).performClick();
        ShadowLooper.idleMainLooper();
        // come_from is 1 and size_cleaned equals the scanned total.
        assertResultPage(shadowOf(activity).getNextStartedActivity(), 1, total);
        assertTrue(activity.isFinishing());

        // Within 30 minutes of that clean the screen goes straight to the result page.
        JunkCleanActivity again = openAndScan();
        // No button press is needed here; the start is already recorded once openAndScan returns.
        assertResultPage(shadowOf(again).getNextStartedActivity(), 1, 0);
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutTheHiddenFreeMethodTheCleanReportsNothingCleaned() {
        // As when hidden-API limits fail the lookup in onCreate; Robolectric's own lookup succeeds.
        ReflectionHelpers.setField(service, "freeStorageMethod", null);
        JunkCleanActivity activity = openAndScan();
        activity.findViewById(R.id.button_single).performClick();
        ShadowLooper.idleMainLooper();
        assertResultPage(shadowOf(activity).getNextStartedActivity(), 1, 0);
    }

    @Test
    public void rowTapOpensTheAppDetails() {
        JunkCleanActivity activity = openAndScan();
        ListView list = activity.findViewById(R.id.listview);
        View row = list.getAdapter().getView(1, null, list);
        // Position 1 is Notes. The details intent carries "package:" followed by that package name
        // as its data.
        list.performItemClick(row, 1, 1);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.example.notes", started.getDataString());
    }
}
