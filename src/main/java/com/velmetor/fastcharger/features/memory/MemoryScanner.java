/*
 * Estimates how much each running app uses and reports progress through a ProgressListener as it
 * goes. scanProcessMemory groups entries by package into AppMemoryInfo items, while
 * scanServiceMemory returns one ProcessEntry per service or process without grouping. Both choose
 * their source by API level. From API 24 up they use usage stats (when usage access is granted) or
 * the running-service list. Below that they use the process list from AndroidProcesses, with
 * private dirty memory read from ActivityManager. Both skip this app's own package and read
 * labels, icons and the system flag from PackageManager.
 */
package com.velmetor.fastcharger.features.memory;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import app.base.AppContext;
import app.base.util.FileSizeUtils;
import app.base.util.StorageInfo;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.velmetor.fastcharger.power.UsageAccessHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MemoryScanner {

    /**
     * Kept for system services, resources and this app's package name, which every scan compares
     * against to skip itself.
     */
    Context context;
    /**
     * Both managers are fetched once here and reused by each scan; the package manager comes from
     * the application context.
     */
    ActivityManager activityManager;
    PackageManager packageManager;

    public MemoryScanner(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getApplicationContext().getPackageManager();
    }

    /**
     * Walks the whole installed list, including packages uninstalled with data kept, and returns
     * the first one whose processName equals the given name. Returns null for null input or no
     * match. Used as a fallback when a process name such as pkg:remote is not itself a package
     * name.
     */
    private ApplicationInfo findApplicationInfo(String process) {
        if (process == null){
            return null;
        }

        final PackageManager pkgManager = context.getApplicationContext().getPackageManager();
        final List<ApplicationInfo> appList = pkgManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo appInfo : appList) {
            if (process.equals(appInfo.processName)) {
                return appInfo;
            }
        }

        return null;
    }

    /**
     * Returns one AppMemoryInfo per package, summing the sizes of its entries into item.size and
     * keeping each entry in item.services. Packages whose total stays 0 are dropped at the end.
     * The map is keyed by package name, so repeated stats or several processes of one package land
     * in one item, and the result follows HashMap iteration order, not scan order.
     */
    public ArrayList<AppMemoryInfo> scanProcessMemory(ProgressListener listener) {
        HashMap<String, AppMemoryInfo> processes = new HashMap<String, AppMemoryInfo>();

        // With usage access on API 24+, size is not memory but a share of used storage space,
        // split by time in the foreground over stats queried from one hour ago until now.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && UsageAccessHelper.hasUsageAccess()) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR_OF_DAY, -1);

            Calendar now = Calendar.getInstance();

            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
            long startTime = calendar.getTimeInMillis();
            long endTime = now.getTimeInMillis();
            List<UsageStats> list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
            // Progress starts at 0 of the full list size, and skipped entries never advance it, so
            // the last report can stay below the maximum: 12 stats with one empty name and this
            // app end at 10 of 12.
            listener.onProgress(0, list.size());

            // Includes this app's own package and empty names, which the next loop skips, so the
            // shares handed out add up to less than usedSpace.
            long totalForegroundTime = 0;

            for (UsageStats stats : list) {
                if (stats == null) {
                    continue;
                }

                totalForegroundTime += stats.getTotalTimeInForeground();
            }
            long free = StorageInfo.getFreeSpace(AppContext.getContext());
            long total = StorageInfo.getTotalSpace(AppContext.getContext());
            // Free and total are read once, so every share comes from the same snapshot.
            long usedSpace = total - free;

            // Declared outside the loop and overwritten by each lookup; a failed lookup continues
            // before info is read.
            ApplicationInfo info = null;
            int j = 0;
            // An exception inside one iteration, such as a failed icon load or a foreground total
            // of zero, is printed, and only that stats entry is lost.
            for (UsageStats stats : list) {
                try {
                    String pkgName = stats.getPackageName();
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }

                    if (pkgName.equals(context.getPackageName())) {
                        continue;
                    }
                    j++;
                    listener.onProgress(j, list.size());
                    // Multiplying before dividing keeps the ratio from truncating to zero.
                    // Example: usedSpace 8,000,000,000, foreground 1,800,000 ms of 7,200,000 ms total
                    // gives 2,000,000,000.
                    ProcessEntry entry = new ProcessEntry(stats.getPackageName(), 0, 0);
                    // Share of the used amount proportional to the foreground time
                    entry.size = usedSpace * stats.getTotalTimeInForeground() / totalForegroundTime;


                    // Only the first entry of a package creates its item, and only that entry gets
                    // label, icon and system flag, which are copied into the item. Later entries
                    // for the same package keep the constructor's values for these fields.
                    if (!processes.containsKey(pkgName)) {
                        try {
                            info = packageManager.getApplicationInfo(
                                    pkgName, 0);
                        } catch (final PackageManager.NameNotFoundException e) {
                            // An unknown package is skipped without adding its share to any item.
                            e.printStackTrace();
                            continue;
                        }

                        entry.system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        Drawable icon = info.loadIcon(packageManager);
                        String title = info.loadLabel(packageManager).toString();

                        entry.icon = icon;
                        entry.label = title;

                        AppMemoryInfo item = new AppMemoryInfo();
                        item.processName = pkgName;
                        item.services = new ArrayList<ProcessEntry>();
                        item.label = entry.label;
                        item.icon = entry.icon;
                        item.system = entry.system;
                        processes.put(pkgName, item);
                    }

                    // Runs for both new and existing packages, so an app that appears in several
                    // stats buckets has its shares added together.
                    AppMemoryInfo item = processes.get(pkgName);
                    item.services.add(entry);
                    item.size += entry.size;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Used on older releases or without usage access: real per-process memory from the
            // running process list.
            List<AndroidAppProcess> pros = AndroidProcesses.getRunningAppProcesses();
            listener.onProgress(0, pros.size());

            int i = 0;
            for (AndroidAppProcess p : pros) {
                if (p.getPackageName().equals(context.getPackageName())) {
                    continue;
                }

                i++;
                listener.onProgress(i, pros.size());
                // pid and uid are kept on the entry so each process can be measured on its own.
                ProcessEntry entry = new ProcessEntry(p.name, p.pid, p.uid);
                int[] pids = new int[]{p.pid};
                Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pids);
                // Total private dirty memory comes in kilobytes and is multiplied into bytes, so
                // 51,200 kB gives 52,428,800.
                entry.size = infos[0].getTotalPrivateDirty() * 1024;

                // A package that PackageManager does not know still gets an item; its label, icon
                // and system flag are whatever the ProcessEntry constructor set.
                if (!processes.containsKey(p.getPackageName())) {
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(p
                                .getPackageName(), 0);

                        entry.system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                        Drawable icon = info.loadIcon(packageManager);
                        String title = info.loadLabel(packageManager).toString();

                        entry.icon = icon;
                        entry.label = title;
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    AppMemoryInfo item = new AppMemoryInfo();
                    item.processName = p.getPackageName();
                    item.services = new ArrayList<ProcessEntry>();
                    item.label = entry.label;
                    item.icon = entry.icon;
                    item.system = entry.system;
                    processes.put(p.getPackageName(), item);
                }

                Log.i("MemoryScan", "process: " + p.name + ", pid: " + p.pid + ", size: " + FileSizeUtils.formatSizeOneDecimal(entry.size));

                AppMemoryInfo item = processes.get(p.getPackageName());
                item.services.add(entry);
                item.size += entry.size;
            }
        }

        // Filtering out zero totals also drops packages whose only usage share rounded down to 0.
        ArrayList<AppMemoryInfo> items = new ArrayList<AppMemoryInfo>();
        for (AppMemoryInfo proc : processes.values()) {
            if (proc.size > 0) {
                items.add(proc);
            }
        }

        return items;
    }

    /**
     * Returns one ungrouped entry per running service of an installed package on API 24+, or per
     * process below that, including entries of size zero. getRunningServices is capped at 100
     * results.
     */
    public List<ProcessEntry> scanServiceMemory(ProgressListener listener) {
        ArrayList<ProcessEntry> processes = new ArrayList<ProcessEntry>();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // One entry per service, so a process hosting several services appears several times
            // with the same pid and size.
            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);
            listener.onProgress(0, services.size());

            // A failed lookup skips the service, so no entry keeps a previous app's details.
            ApplicationInfo info = null;
            int i = 0;
            for (ActivityManager.RunningServiceInfo service : services) {
                Log.i("MemoryScan", "N process: " + service.process + " " + service.pid);
                if (service.service.getPackageName().equals(context.getPackageName())) {
                    continue;
                }

                i++;
                listener.onProgress(i, services.size());
                ProcessEntry process = new ProcessEntry(service.process, service.pid, service.uid);

                try {
                    info = packageManager.getApplicationInfo(service.service.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }

                process.system= (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                Drawable icon = info.loadIcon(packageManager);
                String title = info.loadLabel(packageManager).toString();

                process.icon = icon;
                process.label = title;

                int[] pids = new int[1];
                pids[0] = service.pid;
                // Measured by the pid of the hosting process, not by the service itself.
                android.os.Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                process.size = memoryInfo[0].getTotalPrivateDirty() * 1024;

                processes.add(process);
            }
        } else {
            // Before API 24 the entries come from running processes instead of services.
            List<AndroidAppProcess> pros = AndroidProcesses.getRunningAppProcesses();
            listener.onProgress(0, pros.size());

            int i = 0;
            for (AndroidAppProcess p : pros) {
                Log.i("MemoryScan", "process: " + p.name + " " + p.pid);
                if (p.getPackageName().equals(context.getPackageName())) {
                    continue;
                }

                i++;
                listener.onProgress(i, pros.size());
                ProcessEntry process = new ProcessEntry(p.name, p.pid, p.uid);
                try {
                    // The process name is looked up as a package name, which succeeds for a main
                    // process named after its package.
                    ApplicationInfo info = packageManager.getApplicationInfo(p
                            .name, 0);

                    process.system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    Drawable icon = info.loadIcon(packageManager);
                    String title = info.loadLabel(packageManager).toString();

                    process.icon = icon;
                    process.label = title;
                } catch (PackageManager.NameNotFoundException e) {
                    // For a name like com.example:sync, the part before the colon is matched
                    // against installed processName values to borrow an icon. Otherwise, or when
                    // nothing matches, the platform default app icon is used. Either way the entry
                    // is marked system and labelled with the raw process name.
                    Log.d("MemoryScan", "2process: " + p.name + " " + p.pid);
                    if (p.name.indexOf(":") != -1) {
                        String packageName = p.name.split(":")[0];
                        ApplicationInfo  appInfo = findApplicationInfo(packageName);
                        if (appInfo != null) {
                            process.icon = appInfo.loadIcon(packageManager);
                        } else {
                            process.icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                        }
                    } else {
                        process.icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                    }
                    process.system = true;
                    process.label = p.name;
                }

                int[] pids = new int[1];
                pids[0] = p.pid;
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
                process.size = memoryInfo[0].getTotalPrivateDirty() * 1024;

                processes.add(process);
            }
        }
        return processes;
    }

    /**
     * Called on the thread running the scan with the count of entries handled so far and the size
     * of the source list.
     */
    public static interface ProgressListener {
        void onProgress(int progress, int progressMax);
    }
}
