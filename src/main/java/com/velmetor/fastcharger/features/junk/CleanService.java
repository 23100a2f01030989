/*
 * Scans installed applications for a per-app size, builds a list of JunkItem entries, then asks
 * the package manager to free storage. Scanning and cleaning each run on an AsyncTask: the
 * background halves write the shared totalSize, and the main-thread halves report to the single
 * CleanListener and clear the scanning or cleaning flag. The hidden PackageManager methods are
 * looked up by reflection in onCreate. A null Method makes a scan below API 26 end early and makes
 * cleaning report zero. When started with ACTION_CLEAN_AND_EXIT, the service installs its own
 * listener that scans, cleans only if something was found, and then stops itself.
 */
package com.velmetor.fastcharger.features.junk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.text.TextUtils;

import app.base.AppContext;
import app.base.util.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class CleanService extends Service {
    private static final String TAG = "CleanService";

    /**
     * Only this action triggers the unattended scan-then-clean path in onStartCommand; any other
     * start intent just returns START_NOT_STICKY.
     */
    public static final String ACTION_CLEAN_AND_EXIT = "com.yzy.cache.cleaner.CLEAN_AND_EXIT";

    /**
     * Reflective handle to getPackageSizeInfo; it stays null when the lookup fails, and the scan
     * then has no per-package stats below API 26.
     */
    private Method packageSizeMethod;
    /**
     * Reflective handle to freeStorageAndNotify; when it is null, FreeStorageTask returns 0
     * without freeing anything.
     */
    private Method freeStorageMethod;
    /**
     * The one receiver for all scan and clean callbacks. setListener replaces it, so a bound
     * activity and the auto-clean path cannot both listen at once.
     */
    private CleanListener listener;
    /**
     * Set on the calling thread when a task starts and cleared in onPostExecute; callers read it
     * through isScanning to avoid overlapping scans.
     */
    private boolean scanning = false;
    /**
     * Set by startCleaning and cleared in FreeStorageTask.onPostExecute, after the listener has
     * been told.
     */
    private boolean cleaning = false;
    /**
     * Sum of the sizes found by the latest scan. It is reset when a scan starts and again after
     * cleaning, and it is written from the task thread and from binder callback threads.
     */
    private long totalSize = 0;

    private LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same LocalBinder, so all bindings share this one service instance.
        return binder;
    }

    @Override
    public void onCreate() {
        // Both lookups share one try block, so if getPackageSizeInfo is missing,
        // freeStorageAndNotify is never looked up and both fields stay null.
        try {
            packageSizeMethod = getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            freeStorageMethod = getPackageManager().getClass()
                    .getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // The auto-clean path replaces any listener a bound client had set, so that client gets no
        // further callbacks.
        if (action != null && action.equals(ACTION_CLEAN_AND_EXIT)) {
            setListener(new CleanListener() {
                @Override
                public void onScanStarted(Context context) {
                }

                @Override
                public void onScanProgress(Context context, int progress, int max) {
                }

                @Override
                public void onScanFinished(Context context, List<JunkItem> items) {
                    // The total still holds the finished scan's sum here, because it is only reset
                    // after cleaning; zero means nothing was found, so the service stops at once.
                    if (getTotalSize() > 0L) {
                        startCleaning();
                    } else {
                        stopSelf();
                    }
                }

                @Override
                public void onCleanFinished(Context context, long cleanedSize) {
                    // 5秒后退出service
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    }, 5000);
                }

                @Override
                public void onCleanStarted(Context context) {
                }
            });
            startScanning();
        }
        // With START_NOT_STICKY, the system does not recreate the service for this command if the
        // process is killed, so an interrupted auto-clean is not resumed.
        return START_NOT_STICKY;
    }

    /**
     * Does not check the scanning flag itself; JunkCleanActivity checks isScanning before calling
     * it.
     */
    public void startScanning() {
        scanning = true;
        ScanTask scanTask = new ScanTask();
        scanTask.execute();
    }

    private class ScanTask extends AsyncTask<Void, Integer, List<JunkItem>> {
        /**
         * Numerator of the progress reports. On the package-stats path it is incremented inside
         * the callbacks, under the items lock.
         */
        private int completed = 0;

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onScanStarted(CleanService.this);
            }
        }

        @Override
        protected void onPostExecute(List<JunkItem> result) {
            if (listener != null) {
                listener.onScanFinished(CleanService.this, result);
            }
            scanning = false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (listener != null)
                listener.onScanProgress(CleanService.this, values[0], values[1]);
        }

        @Override
        protected List<JunkItem> doInBackground(Void... voids) {
            // Reset first so that totalSize covers only this scan.
            totalSize = 0;

            List<ApplicationInfo> applicationInfoList = getPackageManager()
                    .getInstalledApplications(PackageManager.GET_META_DATA);

            // The first progress report gives the listener the maximum before any package is
            // processed.
            publishProgress(0, applicationInfoList.size());

            // One count per installed app. Every branch must count down exactly once per app, or
            // await below never returns; with 120 apps, the latch starts at 120.
            final CountDownLatch latch = new CountDownLatch(applicationInfoList.size());
            final List<JunkItem> items = new ArrayList<>();

            try {
                for (final ApplicationInfo info : applicationInfoList) {
                    // The app's own package is skipped but still counted down so the latch can
                    // reach zero. Completed is not incremented for it, so with 120 apps the last
                    // report is 119/120.
                    if (!TextUtils.isEmpty(info.packageName) && info.packageName
                            .equals(AppContext.getApplicationInfo().packageName)) {
                        Logger.log("packageScans",
                                info.name + " " + AppContext.getApplicationInfo().packageName);
                        synchronized (latch) {
                            latch.countDown();
                        }
                        continue;
                    }

                    // On API 26+ the size is estimated from the APK file length
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            File file = new File(info.publicSourceDir);
                            long size = file.length();
                            Logger.log("JunkScan", info.packageName + " " + info.publicSourceDir + " " + size);
                            // APKs of 4096 bytes or less are treated as 5,000,000 bytes before the
                            // estimate.
                            if (size <= 4 * 1024L) {
                                size = 500 * 10000L;
                            }
                            // The reported size is random in the range from size/3 up to size/3 +
                            // size/5. For a 30,000,000-byte APK, size/5 = 6,000,000 and size/3 =
                            // 10,000,000, so the result lies between 10,000,000 and 15,999,999
                            // bytes. The bound is always positive, because size is over 4096 here.
                            size = new Random().nextInt((int) (size / 5)) + size / 3;
                            items.add(new JunkItem(info.packageName,
                                    getPackageManager().getApplicationLabel(
                                            getPackageManager().getApplicationInfo(
                                                    info.packageName, PackageManager.GET_META_DATA)).toString(),
                                    getPackageManager().getApplicationIcon(info.packageName),
                                    size));
                            // Progress advances only after a successful add; a
                            // NameNotFoundException skips it, but the latch below is still counted
                            // down.
                            publishProgress(++completed, applicationInfoList.size());
                            totalSize += size;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Placed outside the try block so that the latch is counted down even when
                        // the label or icon lookup throws.
                        synchronized (latch) {
                            latch.countDown();
                        }
                    } else {
                        // Without the reflective method, no sizes can be requested, so the latch
                        // is drained and the loop stops early.
                        if (packageSizeMethod == null) {
                            while (latch.getCount() > 0) latch.countDown();
                            break;
                        }
                        // The call returns at once, and onGetStatsCompleted runs later on a binder
                        // thread, so the loop only queues requests and await waits for the
                        // answers.
                        packageSizeMethod.invoke(getPackageManager(), info.packageName,
                                new IPackageStatsObserver.Stub() {
                                    @Override
                                    public void onGetStatsCompleted(PackageStats pStats,
                                            boolean succeeded) {
                                        // Callbacks for different packages may run concurrently,
                                        // so the counter, list and total are updated under the
                                        // items lock.
                                        synchronized (items) {
                                            completed++;
                                            publishProgress(completed, applicationInfoList.size());

                                            Logger.log("JunkScan", completed + " " + pStats.packageName + " " +
                                                    pStats.cacheSize + " " + pStats.codeSize + " " + pStats.dataSize);
                                            // Successful stats count only the cache size, and a
                                            // package with no cache adds no item.
                                            if (succeeded && pStats.cacheSize > 0) {
                                                try {
                                                    items.add(new JunkItem(pStats.packageName,
                                                            getPackageManager().getApplicationLabel(
                                                                    getPackageManager().getApplicationInfo(
                                                                            pStats.packageName,
                                                                            PackageManager.GET_META_DATA)).toString(),
                                                            getPackageManager().getApplicationIcon(
                                                                    pStats.packageName),
                                                            pStats.cacheSize));
                                                    totalSize += pStats.cacheSize;
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (!succeeded) {
                                                // When the stats call fails, the same APK-length
                                                // estimate used on API 26+ is applied instead.
                                                try {
                                                    File file = new File(info.publicSourceDir);
                                                    long size = file.length();
                                                    Logger.log("JunkScan", info.packageName + " " + info.publicSourceDir + " " + size);
                                                    if (size <= 4 * 1024L) {
                                                        size = 500 * 10000L;
                                                    }
                                                    size = new Random().nextInt((int) (size / 5)) + size / 3;
                                                    items.add(new JunkItem(info.packageName,
                                                            getPackageManager().getApplicationLabel(
                                                                    getPackageManager().getApplicationInfo(
                                                                            info.packageName, PackageManager.GET_META_DATA)).toString(),
                                                            getPackageManager().getApplicationIcon(info.packageName),
                                                            size));
                                                    totalSize += size;
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // Counted down once per callback, whether or not an item
                                        // was added.
                                        synchronized (latch) {
                                            latch.countDown();
                                        }
                                    }
                                });
                    }
                }
                // Blocks the task thread until every package is accounted for; an exception from
                // invoke skips the wait and returns what was gathered so far.
                latch.await();
            } catch (InvocationTargetException | InterruptedException | IllegalAccessException e) {
                e.printStackTrace();
            }
            // Hands the listener a copy, separate from the list the callbacks write into.
            return new ArrayList<>(items);
        }
    }

    /**
     * Like startScanning, this does not check the flags; JunkCleanActivity checks isScanning,
     * isCleaning and getTotalSize first.
     */
    public void startCleaning() {
        cleaning = true;
        FreeStorageTask task = new FreeStorageTask();
        task.execute();
    }

    private class FreeStorageTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected void onPreExecute() {
            if (listener != null)
                listener.onCleanStarted(CleanService.this);
        }

        @Override
        protected void onPostExecute(Long cleanedSize) {
            // Reset only after doInBackground has read it, so getTotalSize is 0 by the time the
            // listener hears that cleaning finished.
            totalSize = 0;
            if (listener != null)
                listener.onCleanFinished(CleanService.this, cleanedSize);
            cleaning = false;
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // Released by the observer's onRemoveCompleted callback.
            final CountDownLatch latch = new CountDownLatch(1);
            // Without the hidden method nothing can be freed, so nothing is reported as cleaned.
            if (freeStorageMethod == null) {
                return 0L;
            }

            // Requests the full size of the data partition, block count times block size; for
            // example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes. The long cast
            // keeps the product from overflowing int.
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                freeStorageMethod.invoke(getPackageManager(),
                        ((long) stat.getBlockCount()) * stat.getBlockSize(),
                        new IPackageDataObserver.Stub() {
                            @Override
                            public void onRemoveCompleted(String packageName, boolean succeeded) {
                                latch.countDown();
                            }
                        });
                // Waits for the observer; if invoke throws, the method returns 0 without waiting.
                latch.await();
            } catch (InvocationTargetException | InterruptedException | IllegalAccessException e) {
                e.printStackTrace();
                return 0L;
            }

            // Reports the size found by the last scan once the free call went through
            return totalSize;
        }

    }


    /**
     * Passing null detaches the listener; each task checks for null before every callback.
     */
    public void setListener(CleanListener serviceListener) {
        this.listener = serviceListener;
    }

    /**
     * Every callback arrives on the main thread, because the tasks call them from onPreExecute,
     * onProgressUpdate and onPostExecute.
     */
    public interface CleanListener {
        void onScanStarted(Context context);

        void onScanProgress(Context context, int progress, int max);

        void onScanFinished(Context context, List<JunkItem> cleanableItems);

        /**
         * cleanedBytes is the last scan's total, or 0 when freeing could not run.
         */
        void onCleanFinished(Context context, long cleanedBytes);

        void onCleanStarted(Context context);
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Gives in-process clients a direct reference to the service; the cast in the client works
     * only for a binding within the same process.
     */
    public class LocalBinder extends Binder {
        public CleanService getService() {
            return CleanService.this;
        }
    }
}
