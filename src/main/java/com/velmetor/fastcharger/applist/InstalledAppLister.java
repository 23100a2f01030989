/*
 * Builds the list of launchable apps. It asks PackageManager for every activity that answers MAIN
 * with the LAUNCHER category and keeps the first hit per package. Each item gets the label, the
 * system flag, the last update time and the blocked state from the binder service. Everything,
 * including one binder call per package, runs synchronously before the callback gets the list.
 */
package com.velmetor.fastcharger.applist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.velmetor.fastcharger.features.notification.data.IgnoreAppItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the installed apps that have a launcher activity, one item per package, each marked with
 * whether the service has its notifications blocked.
 */
public class InstalledAppLister {

    private Context context;
    /**
     * Queried once per listed package, so the time loadApps takes grows with the number of
     * launchable apps.
     */
    private NotificationDataInterface service;

    public InstalledAppLister(Context context, NotificationDataInterface service) {
        this.context = context;
        this.service = service;
    }

    /**
     * Runs on the caller's thread and calls back once with the whole list.
     */
    public void loadApps(int type, ResultCallback callback) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(launcher, 0);
        ArrayList<IgnoreAppItem> items = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : activities) {
            String pkg = info.activityInfo.packageName;
            // A package with several launcher activities is listed once, because Set.add returns
            // false for a package already seen.
            if (!seen.add(pkg)) {
                continue;
            }
            IgnoreAppItem item = new IgnoreAppItem();
            item.id = pkg;
            item.title = String.valueOf(info.activityInfo.applicationInfo.loadLabel(pm));
            // ongoing is true for apps carrying FLAG_SYSTEM.
            item.ongoing = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                item.updateTime = packageInfo.lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                item.enabled = service.isBlocked(pkg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            items.add(item);
        }
        callback.onResult(items);
    }

    public interface ResultCallback {
        void onResult(ArrayList<IgnoreAppItem> results);
    }
}
