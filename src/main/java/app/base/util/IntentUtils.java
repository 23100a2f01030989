/*
 * Wraps activity starts so that a missing or refused target is logged and turned into false, and
 * counts the activities that could handle an intent.
 */
package app.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens without letting a missing or forbidden target crash the caller.
 */
public class IntentUtils {
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when context is not an Activity. Returns false when no activity
     * handles the intent or starting it is not allowed.
     */
    public static boolean startActivity(Context context, Intent intent) {
        // Starting from a context that is not an Activity needs a new task; the flag is added to
        // the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.warn("IntentUtils", "start failed: " + e);
            return false;
        }
    }

    /**
     * No NEW_TASK flag is added here, because a result comes back only to the calling activity.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.warn("IntentUtils", "start failed: " + e);
            return false;
        }
    }

    /**
     * Number of activities that can handle the intent.
     */
    public static int queryActivityCount(Context context, Intent intent) {
        // With flags 0 the count also includes activities outside the default category.
        return context.getPackageManager().queryIntentActivities(intent, 0).size();
    }
}
