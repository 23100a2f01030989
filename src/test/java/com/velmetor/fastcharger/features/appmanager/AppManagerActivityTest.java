/*
 * Robolectric tests of the app manager screen. Fake packages are installed with install(), the
 * screen is started and left to finish its scan, and the list is laid out by hand so each row can
 * be read. The scan runs off the main thread, so startAndScan polls until the loading view is
 * gone. The tests cover sort order, the count in the title, installer labels, the row dialog's
 * uninstall and details actions, how package broadcasts change the list, and the main-thread
 * delivery of scan results.
 */
package com.velmetor.fastcharger.features.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * updated sets both the install time and the update time. system sets FLAG_SYSTEM, which
     * decides the pre-installed label and the hidden uninstall button checked below.
     */
    private void install(String pkg, String label, long updated, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.2";
        info.firstInstallTime = updated;
        info.lastUpdateTime = updated;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts the screen as the drawer does and waits for the scan to end. */
    private AppManagerActivity startAndScan() throws InterruptedException {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app, AppManagerActivity.class)).setup().get();
        // Up to 500 rounds of 10 ms, about five seconds in all; each idle delivers whatever the
        // background scan has posted to the main looper.
        for (int i = 0; i < 500 && activity.findViewById(R.id.loading).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the scan did not end in time, instead of failing later in a less clear
        // assertion.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        return activity;
    }

    private static RecyclerView list(AppManagerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.data_list);
        // Measured and laid out by hand at 480 × 2000 px so that RecyclerView creates child views
        // for the rows; without a layout it has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static List<String> titles(AppManagerActivity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.app_title)).getText().toString());
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog tapRow(AppManagerActivity activity, int position) {
        list(activity).getChildAt(position).performClick();
        // The row click shows a dialog, and the shadow returns the latest one shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanListsNewestFirstAndCountsInTheTitle() throws InterruptedException {
        install("com.example.user", "User app", 2000, false);
        install("com.example.system", "System app", 1000, true);
        app.getPackageManager().setInstallerPackageName("com.example.user", "com.example.store");
        AppManagerActivity activity = startAndScan();

        // Two installed apps give the title suffix "(2)".
        assertTrue(text(activity.findViewById(R.id.title_layout), R.id.title_text).endsWith("(2)"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_list).getVisibility());
        // Newer update time comes first: 2000 before 1000.
        assertEquals(Arrays.asList("User app", "System app"), titles(activity));
        View systemRow = list(activity).getChildAt(1);
        assertEquals("Installed by: pre-installed", text(systemRow, R.id.app_installer));
        assertEquals("Installed by: unknown", text(list(activity).getChildAt(0), R.id.app_installer));
    }

    @Test
    public void equalUpdateTimesPutUserAppsFirstThenSortByName() throws InterruptedException {
        install("com.example.a", "Alpha system", 1000, true);
        install("com.example.z", "Zulu", 1000, false);
        install("com.example.b", "Bravo", 1000, false);
        // All times are equal at 1000, so user apps come before the system app and Bravo before
        // Zulu by name, even though "Alpha system" sorts first by name alone.
        assertEquals(Arrays.asList("Bravo", "Zulu", "Alpha system"), titles(startAndScan()));
    }

    @Test
    public void rowDialogUninstallsUserAppsAndOpensDetails() throws InterruptedException {
        install("com.example.user", "User app", 2000, false);
        install("com.example.system", "System app", 1000, true);
        AppManagerActivity activity = startAndScan();

        AlertDialog dialog = tapRow(activity, 0);
        // Positive starts the uninstall from the activity. Negative opens the app's details
        // settings, which is read from the application's shadow below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.user"), uninstall.getData());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.user"), details.getData());

        dialog = tapRow(activity, 1);
        // For a system app the positive button is gone, so no uninstall is offered, and the
        // message marks the app as a system app.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("[System app] Yes"));
    }

    @Test
    public void removalDropsTheRowButAnUpdateKeepsIt() throws InterruptedException {
        install("com.example.user", "User app", 2000, false);
        install("com.example.other", "Other app", 1000, false);
        AppManagerActivity activity = startAndScan();

        // EXTRA_REPLACING true marks an update, so this row must stay; the other removal carries
        // no flag and must drop its row.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.user"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // The latch waits up to five seconds for a task posted to WorkThread to run. The idle
        // after it then delivers whatever the removals posted back to the main thread.
        WorkThread.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("User app"), titles(activity));
    }

    @Test
    public void scannedAppsReachTheListOnlyOnTheMainThread() {
        install("com.example.user", "User app", 2000, false);
        // The scan's background part runs at once; what it found waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class,
                new Intent(app, AppManagerActivity.class)).create().get();
        // The background part has already run, yet the list stays empty until the main looper is
        // idled.
        assertEquals(0, titles(activity).size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("User app"), titles(activity));
    }
}
