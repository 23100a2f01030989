/*
 * Reports whether the device has a secure lock screen and whether input is currently restricted by
 * the keyguard. From JELLY_BEAN_MR2 on, the secure check asks KeyguardManager directly. Below
 * that, it reads a password quality through reflection and treats any value above 1 as secure.
 */
package com.velmetor.fastcharger.power;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class KeyguardUtils {

    private static KeyguardManager keyguardManager;

    /**
     * Calls getActivePasswordQuality on the platform-internal LockPatternUtils by reflection. Any
     * failure, from a missing class to a wrong return type, is printed and reported as 0, which
     * isDeviceSecure reads as not secure.
     */
    private static int getLegacyPasswordQuality(Context context) {
        int passwordQuality = 0;
        try {
            Class<?> lockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockPatternUtils = lockPatternUtilsClass.getConstructor(Context.class).newInstance(context);
            Method method = lockPatternUtilsClass.getMethod("getActivePasswordQuality");
            passwordQuality = (Integer) method.invoke(lockPatternUtils);
        } catch (Throwable ex) {
            ex.printStackTrace();
            return 0;
        }
        return passwordQuality;
    }

    private static int getPasswordQuality(Context context) {
        // isDeviceSecure calls this only below JELLY_BEAN_MR2, which is also below M. The legacy
        // branch is therefore taken there, and the two methods never call each other in a loop.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? getLegacyPasswordQuality(context) : (isDeviceSecure(context) ? 7 : 1);
    }

    public static boolean isDeviceSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardSecure = false;
        try {
            // Any Throwable, including one from the system service, leaves the result false.
            isKeyguardSecure = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ? getPasswordQuality(context) > 1 : keyguardManager.isKeyguardSecure();
        } catch (Throwable ignored) {
        }
        return isKeyguardSecure;
    }

    public static boolean isInKeyguardRestrictedInput(Context context) {
        // The manager is fetched once and kept in a static field, so only the first caller's
        // context is used to obtain it.
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
