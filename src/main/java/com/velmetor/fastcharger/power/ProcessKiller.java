package com.velmetor.fastcharger.power;

import android.app.ActivityManager;
import android.content.Context;

import app.base.AppContext;

import com.nuo.baselib.component.WorkThread;

public class ProcessKiller {

    public static void startBackgroundTask() {
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * A failure in restartPackage, from a missing permission or a null manager, is swallowed so
     * killBackgroundProcesses still runs. That second call is not guarded, so its exceptions reach
     * the caller.
     */
    public static void killProcess(String packageName) {
        ActivityManager am = getActivityManager();
        try {
            am.restartPackage(packageName);
        } catch (SecurityException | NullPointerException ignored) {
        }
        getActivityManager().killBackgroundProcesses(packageName);
    }

    /**
     * Looks up the service from the application context on every call.
     */
    private static ActivityManager getActivityManager() {
        Context mContext = AppContext.getContext();
        return (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static void noOp() {
    }
}
