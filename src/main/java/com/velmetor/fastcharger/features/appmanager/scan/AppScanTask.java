/*
 * Scans installed packages on a background thread and builds one DefaultAppInfo per package,
 * skipping this app's own package. The caller passes an ArrayList as the first execute argument;
 * doInBackground appends each record to it and publishes it. onProgressUpdate then hands each
 * record to the listener's onAppFound on the UI thread. onPostExecute reports the list's final
 * size through onScanFinished and logs the time elapsed since onPreExecute.
 */
package com.velmetor.fastcharger.features.appmanager.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import app.base.util.Logger;
import app.base.util.PackageUtil;

import com.nuo.baselib.component.AppLabelCache;
import com.velmetor.fastcharger.features.appmanager.model.AppInfo;
import com.velmetor.fastcharger.features.appmanager.model.DefaultAppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppScanTask extends AsyncTask {

    /**
     * Set in onPreExecute and read in onPostExecute to log how long the scan took.
     */
    long startTime;

    public interface AppScanListener {
        void onAppFound(AppInfo app);

        void onScanFinished(int appCount);
    }

    private AppScanListener listener;
    private Context context;
    private PackageManager packageManager;

    public AppScanTask(Context context, AppScanListener listener) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.listener = listener;
    }

    @Override
    protected ArrayList doInBackground(Object[] objs) {
        Logger.debug("onPostExecute","doInBackground");
        // The caller's list is filled and returned as is, so the count given to onScanFinished
        // also includes any entries it held before the scan.
        ArrayList<AppInfo> appList = (ArrayList<AppInfo>)objs[0];
        List<PackageInfo> packges = packageManager.getInstalledPackages(0);

        if (packges != null) {
            for (PackageInfo pi : packges) {
                // The running app never appears in its own list.
                if (pi.packageName.equals(context.getPackageName())) {
                    continue;
                }

                AppInfo appInfo = new DefaultAppInfo();
                appInfo.enabled = PackageUtil.isAppEnabled(context, pi.packageName);
                appInfo.type = AppInfo.TYPE_BIG_ROW;
                appInfo.packageName = pi.packageName;
                appInfo.appName = AppLabelCache.getInstance().getLabel(appInfo.packageName);
                appInfo.firstInstallTime = pi.firstInstallTime;
                appInfo.lastUpdateTime = pi.lastUpdateTime;
                appInfo.source = PackageUtil.getInstallSource(packageManager, pi.packageName);
                appInfo.versionName = pi.versionName;
                // True when the FLAG_SYSTEM bit is set in the package's application flags.
                appInfo.systemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                appList.add(appInfo);
                // Each record reaches the listener through onProgressUpdate while the loop keeps
                // scanning.
                publishProgress(appInfo);
            }
        }
        return appList;
    }

    // Update UI
    @Override
    protected void onProgressUpdate(Object[] objects) {
        // publishProgress is called with exactly one AppInfo, so index 0 is that record.
        AppInfo app = (AppInfo)objects[0];
        listener.onAppFound(app);
    }

    @Override
    protected void onPostExecute(Object result) {
        // update UI
        ArrayList<AppInfo> appCells = (ArrayList<AppInfo>)result;
        listener.onScanFinished(appCells.size());
        Logger.debug("onPostExecute", "app cost\uff1a"+(System.currentTimeMillis() - startTime)+" ms");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        Logger.debug("onPostExecute", "start scan inner");
    }
}
