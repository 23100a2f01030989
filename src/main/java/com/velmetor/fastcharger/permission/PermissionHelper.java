/*
 * Wraps XXPermissions for the storage permission group. requestStoragePermission forwards the
 * outcome to the caller's listener and then shows a message through MessageHelper. When a denial
 * is permanent, it also opens the app's permission settings. hasStoragePermission checks without
 * asking.
 */
package com.velmetor.fastcharger.permission;

import android.app.Activity;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import app.base.util.MessageHelper;

import java.util.List;

public class PermissionHelper {

    public static void requestStoragePermission(final Activity activity, final OnPermission listener) {
        XXPermissions.with(activity).constantRequest().permission(Permission.Group.STORAGE).request(new OnPermission() {

            @Override
            public void noPermission(List<String> denied, boolean isNever) {
                // listener must be non-null. It is called before the message and the settings
                // jump, so the caller's work runs first.
                listener.noPermission(denied, isNever);
                // isNever means the user chose not to be asked again, so the permission can only
                // be granted through system settings.
                if (isNever) {
                    MessageHelper.show("Please grant storage permission manually");
                    XXPermissions.gotoPermissionSettings(activity);
                } else {
                    MessageHelper.show("Failed to get storage permission");
                }
            }

            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                listener.hasPermission(granted, isAll);
                // isAll is false when only part of the storage group was granted.
                if (isAll) {
                    MessageHelper.show("Permission Granted");
                } else {
                    MessageHelper.show("Some Permission Granted");
                }
            }

        });
    }

    public static boolean hasStoragePermission(Activity activity) {
        if (XXPermissions.isHasPermission(activity, Permission.Group.STORAGE)) {
            return true;
        } else {
            // A missing permission shows a message but is not requested.
            MessageHelper.show("Need storage permission");
            return false;
        }
    }
}
