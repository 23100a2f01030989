/*
 * Shadows the hidden ApplicationPackageManager in Robolectric tests so that freeStorageAndNotify
 * answers its observer at once with success, rather than leaving the caller waiting.
 */
package com.velmetor.fastcharger.features.junk;

import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Reports a storage free as finished, as the system does; Robolectric's own, at the PackageManager
 * level, never calls back.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowFreeStoragePackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        try {
            // Runs synchronously on the caller's thread, passing a null package name and true for
            // succeeded.
            observer.onRemoveCompleted(null, true);
        } catch (RemoteException e) {
            // Wrapped because the override cannot throw the checked exception.
            throw new RuntimeException(e);
        }
    }
}
