/*
 * Uses reflection to set fields of the framework InputMethodManager singleton to null on older
 * releases. On N and newer for the served view, or M and newer for the root view, the methods
 * return true without touching anything. Each returns false if any reflective step throws.
 */
package com.velmetor.fastcharger.power;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings({"JavaReflectionMemberAccess"})
public class InputMethodHelper {

    public static boolean clearServedView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        } else {
            try {
                Class<?> clazz = Class.forName("android.view.inputmethod.InputMethodManager");
                Method m = clazz.getDeclaredMethod("peekInstance");
                m.setAccessible(true);
                // peekInstance is static, so it is invoked with a null target; if it returns null,
                // the field access below throws NullPointerException and the method returns false.
                Object instance = m.invoke(null);

                Field servedView = clazz.getDeclaredField("mNextServedView");
                servedView.setAccessible(true);

                // The value read here is discarded; only the set below changes state.
                servedView.get(instance);
                servedView.set(instance, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean clearCurRootView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            try {
                Class<?> clazz = Class.forName("android.view.inputmethod.InputMethodManager");
                Method m = clazz.getDeclaredMethod("peekInstance");
                m.setAccessible(true);
                Object instance = m.invoke(null);

                // Same steps as clearServedView, applied to mCurRootView.
                Field mCurRootView = clazz.getDeclaredField("mCurRootView");
                mCurRootView.setAccessible(true);

                mCurRootView.get(instance);
                mCurRootView.set(instance, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
