/*
 * Reads RAM sizes from ActivityManager.MemoryInfo and disk sizes from StatFs on the data
 * directory, doing a fresh read on every call.
 */
package app.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * RAM and data-partition sizes in bytes.
 */
public class StorageInfo {
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object passed to it in place.
        am.getMemoryInfo(info);
        return info;
    }

    public static long getAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        // totalMem is the memory the kernel manages.
        return getMemoryInfo(context).totalMem;
    }

    public static long getFreeSpace(Context context) {
        // Available bytes count only the space apps may use, so they can be lower than the
        // partition's free blocks.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalSpace(Context context) {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }
}
