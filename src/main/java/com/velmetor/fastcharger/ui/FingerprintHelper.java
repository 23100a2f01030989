/*
 * Wraps the platform fingerprint API behind one shared instance. checkFingerprintAvailable tests
 * the lock screen, the service, the permission, the hardware and the enrolment, and stores the
 * system managers in fields. startListening runs that check and then calls authenticate on the
 * stored manager, so it depends on the check having filled that field. Results go to a weakly held
 * listener, and cancelDetect stops the session. All three methods do nothing below API 23, and
 * they swallow any exception they meet, so callers see only false or no callback.
 */
package com.velmetor.fastcharger.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 指纹识别工具类
 */
public class FingerprintHelper {
    private static final String TAG = "com.velmetor.fastcharger.ui.a";

    private FingerprintManager fingerprintManager;
    private FingerprintManager.AuthenticationCallback authCallback;
    private CancellationSignal cancellationSignal;
    private KeyguardManager keyguardManager;
    /**
     * Held weakly so this process-wide singleton does not keep a screen alive; once the listener
     * is collected, every callback returns without doing anything.
     */
    private WeakReference<FingerprintListener> listenerRef;
    private static FingerprintHelper INSTANCE = new FingerprintHelper();

    public static FingerprintHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 停止指纹监听
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void cancelDetect() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cancellationSignal != null) {
                Log.d(TAG, "cancelFingerPrintDetect");
                cancellationSignal.cancel();
                // Cleared so a second call does nothing until startListening creates a new signal.
                cancellationSignal = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 指纹监听
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void startListening(Context context, FingerprintListener listener) {
        // Set before the availability check, so it replaces the listener even when listening does
        // not start; callbacks from an earlier session read this field when they fire and so reach
        // the new listener.
        listenerRef = new WeakReference<>(listener);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkFingerprintAvailable(context)) {
                Log.d(TAG, "startFingerprintListening");
                authCallback = new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        FingerprintListener listener = listenerRef.get();
                        if (null == listener) {
                            return;
                        }
                        // Errors are reported the same way as a rejected finger, so the listener
                        // cannot tell them apart.
                        listener.onFailed();
                        Log.e(TAG, "onAuthenticationError " + errorCode + " " + errString);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        FingerprintListener listener = listenerRef.get();
                        if (null == listener) {
                            return;
                        }
                        listener.onFailed();
                        Log.e(TAG, "onAuthenticationFailed");
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        FingerprintListener listener = listenerRef.get();
                        if (null == listener) {
                            return;
                        }
                        listener.onSucceeded();
                        Log.e(TAG, "onAuthenticationSucceeded");
                    }
                };
                cancellationSignal = new CancellationSignal();
                // The fresh signal is stored first so cancelDetect can stop this session; no
                // crypto object is passed, so success proves only that an enrolled finger matched.
                fingerprintManager.authenticate(null, cancellationSignal, 0, authCallback, null);
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkFingerprintAvailable(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyguardManager = (KeyguardManager) context
                        .getSystemService(Context.KEYGUARD_SERVICE);
                fingerprintManager = (FingerprintManager) context
                        .getSystemService(Context.FINGERPRINT_SERVICE);
                // The checks run in a fixed order and the first one that fails decides: lock
                // screen not secure, no service, permission not granted, no hardware, no enrolled
                // finger. Only passing all five returns true.
                if (!keyguardManager.isKeyguardSecure()) {
                    Log.d(TAG, "system lockscreen disable");
                    return false;
                }
                if (fingerprintManager == null) {
                    Log.d(TAG, "no finger print service");
                    return false;
                } else {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                            Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                        if (!fingerprintManager.isHardwareDetected()) {
                            Log.d(TAG, "not isHardwareDetected");
                            return false;
                        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                            Log.d(TAG, "not hasEnrolledFingerprints");
                            return false;
                        } else {
                            Log.d(TAG, "checkFingerPrintPermission pass");
                            return true;
                        }
                    } else {
                        Log.d(TAG, "checkFingerPrintPermission not pass");
                        return false;
                    }
                }
            } else {
                Log.d(TAG, "Version below M");
                return false;
            }
        } catch (Exception e) {
        }
        // Reached only when an exception was thrown, for example when the keyguard service comes
        // back null.
        return false;
    }

    public interface FingerprintListener {
        void onFailed();

        void onSucceeded();
    }
}
