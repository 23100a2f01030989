/*
 * Shows toasts from any thread by posting them to the main looper.
 */
package app.base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.base.AppContext;

/**
 * Toasts that may be asked for from any thread.
 */
public class MessageHelper {
    /**
     * Posts a short toast to the main thread.
     */
    public static void show(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context outlives any screen, so the post may run after the
                // caller is gone.
                Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
