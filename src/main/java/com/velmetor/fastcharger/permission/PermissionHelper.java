package com.velmetor.fastcharger.permission;

import android.app.Activity;
import android.content.Context;

import c.d.a.c_2;
import c.d.a.d_2;
import c.d.a.i;

import app.base.util.MessageHelper;

import java.util.List;

public class PermissionHelper {

    /**
     * The caller's listener always runs before the message for the outcome is shown.
     */
    public static void requestStoragePermission(final Activity activity, final c_2 listener) {
        i.a(activity).a().a(d_2.a_2.d).a(new c_2() {

            @Override
            public void a(List<String> denied, boolean isNever) {
                // The listener is called unguarded, so a null listener throws here.
                listener.a(denied, isNever);
                if (isNever) {
                    MessageHelper.show("Please grant storage permission manually");
                    i.a((Context) activity);
                } else {
                    MessageHelper.show("Failed to get storage permission");
                }
            }

            @Override
            public void b(List<String> granted, boolean isAll) {
                listener.b(granted, isAll);
                if (isAll) {
                    MessageHelper.show("Permission Granted");
                } else {
                    MessageHelper.show("Some Permission Granted");
                }
            }

        });
    }

    /**
     * Shows a message only when the permission is missing.
     */
    public static boolean hasStoragePermission(Activity activity) {
        if (i.a(activity, d_2.a_2.d)) {
            return true;
        } else {
            MessageHelper.show("Need storage permission");
            return false;
        }
    }
}
