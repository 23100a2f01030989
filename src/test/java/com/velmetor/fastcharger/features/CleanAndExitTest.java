/*
 * Starts the clean and boost services with their clean-and-exit action and checks that each one
 * stops itself after five seconds. AsyncTask work runs inline through the overridden executor, so
 * the scans finish inside the start command. Only the main looper's delayed stop is then left to
 * drive. ShadowFreeStoragePackageManager is installed for every test in the class.
 */
package com.velmetor.fastcharger.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.velmetor.fastcharger.features.junk.CleanService;
import com.velmetor.fastcharger.features.junk.ShadowFreeStoragePackageManager;
import com.velmetor.fastcharger.features.memory.BoostService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFreeStoragePackageManager.class)
public class CleanAndExitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInLine() {
        // Applied before each test, so no task is left waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs pending work, advances 4 s and expects the service still running, then advances 1 s
     * more and expects it stopped. The stop must therefore fall after 4 s and no later than 5 s.
     */
    private void assertStopsItselfAfterFiveSeconds(Service service) {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(shadowOf(service).isStoppedBySelf());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cleanServiceScansCleansAndStops() throws Exception {
        // Gives the clean scan one installed app whose APK is 8 MiB.
        TestApps.install(app, "com.example.notes", "Notes", 8 * 1024 * 1024);

        Intent intent = new Intent(app, CleanService.class).setAction(CleanService.ACTION_CLEAN_AND_EXIT);
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        CleanService service = Robolectric.buildService(CleanService.class, intent).create().startCommand(0, 1).get();
        assertStopsItselfAfterFiveSeconds(service);
    }

    @Test
    public void boostServiceScansCleansAndStops() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.music";
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Exactly one running process, which the boost is expected to kill as a background
        // package.
        shadowOf(am).setProcesses(Collections.singletonList(process));

        Intent intent = new Intent(app, BoostService.class).setAction(BoostService.ACTION_CLEAN_AND_EXIT);
        BoostService service = Robolectric.buildService(BoostService.class, intent).create().startCommand(0, 1).get();
        assertStopsItselfAfterFiveSeconds(service);
        // The shadow keeps the package last passed to killBackgroundProcesses.
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
    }
}
