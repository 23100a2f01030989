/*
 * Lists mounted storage volumes through StorageManager methods reached by reflection. The
 * constructor resolves the methods once. getMountedVolumes filters the volume list by removability
 * and mounted state, and getAvailablePath returns the first of those paths that StatFs accepts.
 * Failed lookups lead to null results rather than exceptions, but the constructor itself throws if
 * AppContext has not been initialized.
 */
package app.base.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.base.AppContext;

/**
 * StorageVolumes
 * <p>
 * WARNING: Using reflection, and the method will only be visible to hidden APIs
 * in this context.
 */
public class StorageVolumes {
    private Context context = null;
    private Object storageManager = null;
    private Method getVolumeListMethod = null;
    private Method getVolumePathsMethod = null;
    private Method getVolumeStateMethod = null;

    public StorageVolumes() {
        // getContext throws before AppContext.init instead of returning null, so construction
        // needs init to have run first.
        context = AppContext.getContext();
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.storageManager = context.getSystemService(Context.STORAGE_SERVICE);
            try {
                // The three lookups run in order inside one try; if one throws, that method and
                // the ones after it stay null.
                this.getVolumeListMethod = this.storageManager.getClass().getMethod("getVolumeList");
                this.getVolumePathsMethod = this.storageManager.getClass().getMethod("getVolumePaths");
                this.getVolumeStateMethod = this.storageManager.getClass().getMethod("getVolumeState",
                        new Class[] {
                                String.class
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ArrayList<String> getMountedVolumes(boolean isRemovable) {
        ArrayList<String> volumes = new ArrayList<String>();
        // Without the list or state method there is nothing to query, so null is returned.
        if (this.storageManager == null || this.getVolumeListMethod == null || this.getVolumeStateMethod == null) {
            return null;
        }
        try {
            Object[] objArray = (Object[]) this.getVolumeListMethod.invoke(this.storageManager, new Object[0]);
            if (objArray == null || objArray.length == 0) {
                return null;
            }
            // getPath and isRemovable are looked up on the first volume's class and reused for
            // every volume in the array.
            Method getPathMethod = objArray[0].getClass().getMethod("getPath");
            Method isRemovableMethod = objArray[0].getClass().getMethod("isRemovable");
            if (getPathMethod == null || isRemovableMethod == null) {
                return null;
            }
            for (int i = 0; i < objArray.length; ++i) {
                // Keeps a volume only when its removability equals the argument and its state
                // string equals MEDIA_MOUNTED.
                if (isRemovable == ((Boolean) isRemovableMethod.invoke(objArray[i], new Object[0]))) {
                    String path = (String) getPathMethod.invoke(objArray[i], new Object[0]);
                    if (this.getVolumeStateMethod.invoke(this.storageManager, path)
                            .equals(Environment.MEDIA_MOUNTED)) {
                        volumes.add(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result, whether from no match or an early exception, becomes null. Callers
        // therefore test for null, not for an empty list.
        if (volumes.isEmpty()) {
            return null;
        }
        return volumes;
    }

    /**
     * Constructing StatFs throws when a path cannot be statted, so the first path that works is
     * returned. Null means no path worked or no volume matched.
     */
    public String getAvailablePath(boolean isRemovable) {
        ArrayList<String> paths = getMountedVolumes(isRemovable);
        int i = 0;
        while (paths != null && i < paths.size()) {
            String path = paths.get(i);
            try {
                new StatFs(path);
                return path;
            } catch (Exception e) {
                ++i;
            }
        }
        return null;
    }
}
