/*
 * Decides which posted notifications to leave out: shouldIgnore returns true to skip one and false
 * to keep it. Its checks run in a fixed order and the first match decides. Anything below KitKat,
 * missing data, ongoing or no-clear flags, the listed system packages, progress extras, no
 * displayable text from NotificationTextParser, and Gmail items without ticker text are skipped,
 * while this app's own notifications are kept before the later checks are reached.
 */
package com.velmetor.fastcharger.features.notification.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import app.base.AppContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NotificationFilter {

    /**
     * Compared against the lower-cased package name; the unmodifiable wrapper makes any later add
     * throw UnsupportedOperationException.
     */
    public static final Set<String> SYSTEM_PACKAGES;

    static {
        Set<String> packages = new HashSet<String>();
        packages.add("android");
        packages.add("com.android.systemui");
        packages.add("com.android.providers.downloads");
        packages.add("com.sec.android.providers.downloads");
        SYSTEM_PACKAGES = Collections.unmodifiableSet(packages);
    }

    private static boolean hasProgress(Notification notification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (notification != null && notification.extras != null) {
            // getInt returns 0 for an absent key, so a notification with no progress extras counts
            // as having no progress.
            int progressMax = notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
            boolean progressIndeterminate = notification.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE);
            if (progressMax != 0 || progressIndeterminate) {
                return true;
            }
        }
        return false;
    }

    public static boolean shouldIgnore(StatusBarNotification sbn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (sbn == null || sbn.getNotification() == null ||
                TextUtils.isEmpty(sbn.getPackageName())) {
            return true;
        }
        // Returned before the flag, package and progress tests, so this app's own notifications
        // are kept even when ongoing or showing progress.
        if (sbn.getPackageName().equals(AppContext.getContext().getPackageName())) {
            return false;
        }
        if (isOngoing(sbn.getNotification())) {
            return true;
        }
        if (SYSTEM_PACKAGES.contains(sbn.getPackageName().toLowerCase())) {
            return true;
        }
        if (hasProgress(sbn.getNotification())) {
            return true;
        }
        if (NotificationTextParser.hasNoDisplayableText(sbn)) {
            return true;
        }
        if (isSilentGmail(sbn)) {
            return true;
        }
        return false;
    }

    private static boolean isOngoing(Notification notification) {
        if (notification != null) {
            // Either flag alone marks the notification as ongoing; the mask equality checks that
            // the whole flag bit is set.
            if ((notification.flags & Notification.FLAG_NO_CLEAR) == Notification.FLAG_NO_CLEAR) {
                return true;
            }

            if ((notification.flags & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT) {
                return true;
            }
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean isSilentGmail(StatusBarNotification sbn) {
        if (sbn == null || (sbn != null && !"com.google.android.gm".equals(sbn.getPackageName()))) {
            return false;
        }

        String ticker = NotificationTextParser.getTickerText(sbn);
        // For Gmail, a null or empty ticker makes the notification count as silent, so it is
        // skipped.
        if (TextUtils.isEmpty(ticker)) {
            return true;
        }

        return false;
    }
}
