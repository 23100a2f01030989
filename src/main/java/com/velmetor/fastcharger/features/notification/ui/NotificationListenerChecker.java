/*
 * Reports whether this app's own notification listener is enabled. It first requires an API level
 * above JELLY_BEAN_MR2, then asks NotificationManagerCompat for the set of enabled listener
 * packages and scans it for the app's package name.
 */
package com.velmetor.fastcharger.features.notification.ui;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.util.Set;

/**
 * helper class to check notification listener access
 */
public class NotificationListenerChecker {

    /**
     * check if this app's notification listener is enabled
     */
    public static boolean isNotificationListenerEnabled(Context context){
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && isListenerEnabledForPackage(context);
    }

    private static boolean isListenerEnabledForPackage(Context context){

        Set<String> enabledPackages = NotificationManagerCompat.getEnabledListenerPackages(context);
        // The match is exact. Returns false when the set is empty or holds only other packages.
        for(String packageName : enabledPackages){
            if(packageName.equals(context.getPackageName())){
                return true;
            }
        }

        return false;

    }

}
