/*
 * Ends other apps' processes through ActivityManager, using the application context.
 * startBackgroundTask runs a memory scan on a worker thread and passes each found process name to
 * killProcess. killProcess tries restartPackage first and then killBackgroundProcesses.
 */
package com.velmetor.fastcharger.power;

import android.app.ActivityManager;
import android.content.Context;

import app.base.AppContext;

import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.features.memory.AppMemoryInfo;
import com.velmetor.fastcharger.features.memory.MemoryScanner;

import java.util.List;

public class ProcessKiller {

    /**
     * Kills the background apps that the memory boost lists, as its clean does, without a screen.
     */
    public static void startBackgroundTask() {
        // The scan and the kills run off the calling thread. The progress listener is empty
        // because nothing displays progress.
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                List<AppMemoryInfo> apps = new MemoryScanner(AppContext.getContext()).scanProcessMemory(
                        new MemoryScanner.ProgressListener() {
                            @Override
                            public void onProgress(int progress, int progressMax) {
                            }
                        });
                for (AppMemoryInfo app : apps) {
                    // The process name is passed where killProcess expects a package name.
                    killProcess(app.processName);
                }
            }
        });
    }

    public static void killProcess(String packageName) {
        ActivityManager am = getActivityManager();
        try {
            // A SecurityException or NullPointerException here is ignored, so the second call
            // below still runs.
            am.restartPackage(packageName);
        } catch (SecurityException | NullPointerException ignored) {
        }
        // This call is outside the try block, so an exception from it reaches the caller. Inside
        // startBackgroundTask, such an exception ends the loop over the remaining apps.
        getActivityManager().killBackgroundProcesses(packageName);
    }

    private static ActivityManager getActivityManager() {
        Context mContext = AppContext.getContext();
        return (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static void noOp() {
    }
}
