/*
 * Lazily starts one HandlerThread shared by all callers and posts tasks to its looper.
 */
package com.nuo.baselib.component;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread; posted tasks run one at a time in the order posted.
 */
public class WorkThread {
    private static Handler handler;

    /**
     * Synchronized so that two first callers can't start two threads; nothing here quits the
     * thread afterwards.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("WorkThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        getHandler().post(task);
    }
}
