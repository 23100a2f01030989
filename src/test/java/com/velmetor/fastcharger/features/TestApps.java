/*
 * Registers a fake app with Robolectric's package manager, giving it a temp APK file of the
 * requested length and a solid blue icon. Code that reads APK sizes, labels and icons then finds
 * real values. The file is only resized, never written, and is deleted when the JVM exits.
 */
package com.velmetor.fastcharger.features;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Installs test apps with a label, an icon and an APK file of a given length.
 */
public final class TestApps {
    private TestApps() {
    }

    public static void install(Context context, String packageName, String label, long apkLength)
            throws IOException {
        // A package name shorter than three characters would throw here, since createTempFile
        // needs a prefix of at least three.
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkLength);
        }
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        // Size readers that follow publicSourceDir find a file exactly apkLength bytes long.
        appInfo.publicSourceDir = apk.getPath();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }
}
