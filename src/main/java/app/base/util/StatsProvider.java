/*
 * Builds ByteStats from two sources: StorageInfo for the data partition, and StatFs on the path
 * that StorageVolumes reports for a removable volume. In both cases, used is the total minus the
 * bytes available to apps.
 */
package app.base.util;

import android.content.Context;
import android.os.StatFs;

/**
 * Used and total bytes of the data partition and of a removable volume.
 */
public class StatsProvider {
    public static ByteStats getPrimaryStats(Context context) {
        ByteStats stats = new ByteStats();
        stats.total = StorageInfo.getTotalSpace(context);
        stats.used = stats.total - StorageInfo.getFreeSpace(context);
        return stats;
    }

    /**
     * null when no removable volume is mounted.
     */
    public static ByteStats getSecondaryStats() {
        String path = new StorageVolumes().getAvailablePath(true);
        if (path == null) {
            return null;
        }
        StatFs statFs = new StatFs(path);
        ByteStats stats = new ByteStats();
        stats.total = statFs.getTotalBytes();
        // Available bytes leave out space kept back for the system, so used includes that space.
        stats.used = stats.total - statFs.getAvailableBytes();
        return stats;
    }
}
