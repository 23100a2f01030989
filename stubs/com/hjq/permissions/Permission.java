// Stand-in for the XXPermissions library (published on JitPack, which the build can't reach).
package com.hjq.permissions;

import android.Manifest;

public class Permission {
    public static class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
