// Stand-in for the XXPermissions library (published on JitPack, which the build can't reach).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /**
     * @param isAll whether every asked permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * @param quick whether a permission was denied for good (never asked again)
     */
    void noPermission(List<String> denied, boolean quick);
}
