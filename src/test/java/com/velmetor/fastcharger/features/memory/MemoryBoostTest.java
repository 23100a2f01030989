/*
 * Exercises the memory boost screen end to end under Robolectric. Fake apps are installed, and
 * usage stats and usage access are set through shadows. The activity scans, lists apps, kills the
 * selected ones through the bound BoostService and opens the result page. Each row's size is its
 * share of the data partition's used space, split by foreground time. AsyncTask work runs inline
 * and idle() drains the main looper, so after each idle() the scan results are on screen.
 */
package com.velmetor.fastcharger.features.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.util.FileSizeUtils;

import com.velmetor.fastcharger.features.TestApps;
import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoostTest {
    /**
     * One hour in milliseconds, the unit for the foreground times given to usage stats.
     */
    private static final long HOUR = 60L * 60 * 1000;
    /** Used space of the data partition: 800,000 blocks of 4096 bytes. */
    private static final long USED = 800_000L * ShadowStatFs.BLOCK_SIZE;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs every AsyncTask body at once on the calling thread, so the scan finishes without a
        // background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers 1,000,000 total blocks with 200,000 free and 200,000 available, leaving the
        // 800,000 used blocks that USED counts.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 200_000, 200_000);
        // The two installed apps the usage stats below refer to; a package with stats but no
        // install gets no row.
        TestApps.install(app, "com.example.notes", "Notes", 1024);
        TestApps.install(app, "com.example.maps", "Maps", 1024);
        // Binding to BoostService hands back this directly created service's binder, so the
        // activity reaches the service inside the test.
        BoostService service = Robolectric.buildService(BoostService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BoostService.class), service.onBind(null));
    }

    @After
    public void clearFixedStats() {
        // The fixed shadow's list is static, so it is cleared to keep one test's stats out of the
        // next.
        ShadowFixedUsageStatsManager.STATS.clear();
    }

    /**
     * Builds daily stats covering the last half hour, carrying the foreground time that the row
     * sizes are split by.
     */
    private static UsageStats stats(String packageName, long foreground) {
        long now = System.currentTimeMillis();
        return ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName)
                .setFirstTimeStamp(now - 30 * 60 * 1000)
                .setLastTimeStamp(now - 60 * 1000)
                .setTotalTimeInForeground(foreground)
                .build();
    }

    private void addUsage(String packageName, long foreground) {
        UsageStatsManager manager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats(packageName, foreground));
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next ten seconds of looper time, including results
        // the scan posts back.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    private static void assertResultPage(Intent started, long sizeCleaned) {
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), NewResultPageActivity.class),
                started.getComponent());
        // Checks come_from 2 and the cleaned size the result page is opened with; the -1 defaults
        // make a missing extra fail.
        assertEquals(2, started.getIntExtra("come_from", -1));
        assertEquals(sizeCleaned, started.getLongExtra("size_cleaned", -1));
    }

    private static AppMemoryInfo row(ListView list, int position) {
        return (AppMemoryInfo) list.getAdapter().getItem(position);
    }

    @Test
    public void boostSharesUsedSpaceByForegroundTimeAndKillsTheSelectedAppsThenCoolsDown() {
        addUsage("com.example.notes", HOUR);
        addUsage("com.example.maps", 3 * HOUR);
        MemoryCleanActivity activity = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        idle();

        ListView list = activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("com.example.maps", row(list, 0).processName);
        // Four hours of foreground in total: Maps has 3 and gets 3 × USED / 4, Notes has 1 and
        // gets USED / 4, and the larger row is listed first.
        assertEquals(3 * USED / 4, row(list, 0).size);
        assertEquals("com.example.notes", row(list, 1).processName);
        assertEquals(USED / 4, row(list, 1).size);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Maps", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // Every row starts selected.
        assertTrue(((RadioButton) first.findViewById(R.id.choice_radio)).isChecked());
        assertTrue(row(list, 1).selected);
        // The counter shows USED converted by FileSizeUtils with one decimal; US symbols keep the
        // expected text independent of the machine's locale.
        String expected = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US))
                .format(FileSizeUtils.toSizeResult(USED).size);
        assertEquals(expected, ((TextView) activity.findViewById(R.id.textCounter)).getText().toString());
        assertEquals(FileSizeUtils.toSizeResult(USED).unit, ((TextView) activity.findViewById(R.id.sufix)).getText().toString());

        // Unchecking Maps leaves only Notes selected, so the boost kills Notes alone and reports
        // USED / 4 as cleaned.
        first.findViewById(R.id.choice_radio).performClick();
        assertFalse(row(list, 0).selected);
        activity.findViewById(R.id.button_single).performClick();

        assertResultPage(shadowOf(activity).getNextStartedActivity(), USED / 4);
        assertTrue(activity.isFinishing());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow activity manager records the package passed to the last background kill.
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());

        // Within 30 minutes of that boost the screen goes straight to the result page.
        MemoryCleanActivity again = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        idle();
        assertResultPage(shadowOf(again).getNextStartedActivity(), 0);
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutUsageAccessItAsksAndRescansOnceGranted() {
        // With usage access refused, the screen shows a dialog instead of scanning.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<MemoryCleanActivity> controller = Robolectric.buildActivity(MemoryCleanActivity.class).setup();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        addUsage("com.example.notes", HOUR);
        // After access is granted, resume scans again and lists the one app with usage; the header
        // shows and the screen stays open.
        controller.pause().resume();
        idle();
        ListView list = controller.get().findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.header).getVisibility());
        assertFalse(controller.get().isFinishing());

        setUsageAccess(AppOpsManager.MODE_IGNORED);
        MemoryCleanActivity refused = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowFixedUsageStatsManager.class)
    public void aPackageThatIsNotInstalledGetsNoRow() {
        // The fixed shadow returns both entries in this order; com.example.gone was never
        // installed.
        ShadowFixedUsageStatsManager.STATS.add(stats("com.example.notes", HOUR));
        ShadowFixedUsageStatsManager.STATS.add(stats("com.example.gone", HOUR));
        MemoryCleanActivity activity = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        idle();

        ListView list = activity.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.example.notes", row(list, 0).processName);
        // The row's label comes from the installed app.
        assertEquals("Notes", row(list, 0).label);
    }

    @Test
    public void anAppWithoutALabelSortsByItsPackageNameInTheLabelsPlace() throws Exception {
        // An app installed with an empty label. With equal foreground time both rows get the same
        // size, so their order comes only from the label tie-break the test name describes.
        TestApps.install(app, "com.example.blank", "", 1024);
        addUsage("com.example.notes", HOUR);
        addUsage("com.example.blank", HOUR);
        MemoryCleanActivity activity = Robolectric.buildActivity(MemoryCleanActivity.class).setup().get();
        idle();

        ListView list = activity.findViewById(R.id.listview);
        assertEquals(row(list, 0).size, row(list, 1).size);
        assertEquals("com.example.notes", row(list, 0).processName);
        assertEquals("com.example.blank", row(list, 1).processName);
    }
}
