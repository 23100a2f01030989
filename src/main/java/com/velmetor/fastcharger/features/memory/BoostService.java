/*
 * Scans running processes and frees memory by killing background processes, reporting each stage
 * to one CleanCallback. ProcessScanTask runs MemoryScanner off the main thread and hands its list
 * to onScanFinished; MemoryReleaseTask kills every running app process and reports the change in
 * available memory through onCleanFinished. Both tasks and the kill methods share the
 * ActivityManager set in onCreate. Started with ACTION_CLEAN_AND_EXIT, the service chains scan,
 * clean and stopSelf by itself.
 */
package com.velmetor.fastcharger.features.memory;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

public class BoostService extends Service {
    private static final String TAG = "CleanService";
    /**
     * Read through isScanning; ProcessScanTask sets it false when a scan ends.
     */
    private boolean scanning = false;
    private boolean cleaning = false;


    public static final String ACTION_CLEAN_AND_EXIT = "com.yzy.service.cleaner.CLEAN_AND_EXIT";


    Context context;

    ActivityManager activityManager = null;

    List<AppMemoryInfo> processes = null;

    PackageManager packageManager = null;

    /**
     * Single listener: setCallback replaces any earlier one, and null turns reporting off. Every
     * call reaches it from AsyncTask main-thread hooks, so it may touch views.
     */
    private CleanCallback callback;

    public void startCleaning()
    {
        MemoryReleaseTask task = new MemoryReleaseTask();
        task.execute();
    }

    public void setCallback(CleanCallback callback)
    {
        this.callback =callback;
    }

    private class MemoryReleaseTask extends AsyncTask<Void, Void, Long>
    {

        /**
         * Takes availMem before and after killing each running app process and returns the
         * difference, e.g. 500 MB before and 620 MB after give 120 MB; memory used elsewhere
         * meanwhile can make the result zero or negative.
         */
        @Override
        protected Long doInBackground(Void... params) {
            //获取原可用内存
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                long sizeBefore = memoryInfo.availMem;
                List<ActivityManager.RunningAppProcessInfo> runningApplications = activityManager.getRunningAppProcesses();

                for(ActivityManager.RunningAppProcessInfo entry : runningApplications)
                {
                    killProcess(entry.processName);
                }

                activityManager.getMemoryInfo(memoryInfo);
                long sizeAfter = memoryInfo.availMem;

                return (sizeAfter-sizeBefore);
        }

        @Override
        protected void onPostExecute(Long freedSize) {
            if(callback!=null)
                callback.onCleanFinished(BoostService.this, freedSize);
        }


        @Override
        protected void onPreExecute() {
            if(callback!=null)
                callback.onCleanStart(BoostService.this);
        }
    }


    /**
     * killBackgroundProcesses takes a package name, so "com.example.app:remote" is killed as
     * "com.example.app"; exceptions are printed and not rethrown, so one failure does not stop the
     * loop in MemoryReleaseTask.
     */
    public void killProcess(String pname) {
        try {
            // Strip the sub-process suffix to get the package name
            if (pname.indexOf(":") != -1)
                pname = pname.split(":")[0];
            activityManager.killBackgroundProcesses(pname);
        } catch (Exception exception) {
            exception.printStackTrace();

        }
    }

    /**
     * Passes the name unchanged, without suffix stripping, and swallows any Throwable;
     * MemoryCleanActivity calls this for each selected entry's process name.
     */
    public void killProcessSilently(String pname) {
        try {
            activityManager.killBackgroundProcesses(pname);
        } catch (Throwable t) {

        }
    }


    public boolean isCleaning()
    {
        return cleaning;
    }

    public boolean isScanning()
    {
        return scanning;
    }

    public void startScan()
    {
        ProcessScanTask task = new ProcessScanTask();
        task.execute();
    }


    /**
     * A scan reports onScanStart, zero or more onScanProgress, then onScanFinished; a clean
     * reports onCleanStart then onCleanFinished. Every Context argument is this service.
     */
    public interface CleanCallback
    {
        void onScanStart(Context context);
        void onScanProgress(Context context, int current, int total);
        void onCleanFinished(Context context, long freedSize);
        void onScanFinished(Context context, List<AppMemoryInfo> items);
        void onCleanStart(Context context);

    }


    private class ProcessScanTask extends AsyncTask<Void, Integer, List<AppMemoryInfo>> {


        private int scanCount = 0;


        @Override
        protected void onPreExecute() {

            if(callback!=null)
                callback.onScanStart(BoostService.this);



        }


        @Override
        protected List<AppMemoryInfo> doInBackground(Void... voids) {
            MemoryScanner scanner = new MemoryScanner(context);
            // Progress goes through publishProgress so onProgressUpdate delivers it on the main
            // thread as values[0] current and values[1] total.
            processes = scanner.scanProcessMemory(new MemoryScanner.ProgressListener() {
                @Override
                public void onProgress(int current, int total) {
                    publishProgress(current, total);
                }
            });
            return processes;
        }

        @Override
        protected void onPostExecute(List<AppMemoryInfo> items) {
            if(callback!=null)
                callback.onScanFinished(BoostService.this, items);
            scanning = false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(callback!=null)
                callback.onScanProgress(BoostService.this, values[0], values[1]);

        }
    }

    /**
     * Clients in this process cast the IBinder and call getService to reach this instance
     * directly.
     */
    public class LocalBinder extends Binder {

        public BoostService getService() {
            return BoostService.this;
        }
    }

    private LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        // Any failure here is swallowed, leaving activityManager or packageManager null for later
        // calls.
        try {
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            packageManager = getApplicationContext().getPackageManager();
        } catch (Exception e) {
        }



    }

    /**
     * Only ACTION_CLEAN_AND_EXIT does work: it installs a callback that starts cleaning when the
     * scan finishes and stops the service 5000 ms after cleaning ends, replacing any callback a
     * bound screen set. START_NOT_STICKY keeps the system from restarting the service after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent.getAction() != null)
        {
            if(intent.getAction().equals(ACTION_CLEAN_AND_EXIT))
            {
                setCallback(new CleanCallback() {
                    @Override
                    public void onScanStart(Context context) {

                    }

                    @Override
                    public void onScanProgress(Context context, int current, int total) {

                    }

                    @Override
                    public void onCleanFinished(Context context, long freedSize) {
                        // onCleanFinished runs from onPostExecute on the main thread, so this
                        // Handler posts to the main looper.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopSelf();
                            }
                        }, 5000);
                    }

                    @Override
                    public void onScanFinished(Context context, List<AppMemoryInfo> items) {
                        startCleaning();
                    }

                    @Override
                    public void onCleanStart(Context context) {

                    }
                });
                startScan();
            }
        }
        return START_NOT_STICKY;
    }

}
