/*
 * Small device lookups: the current wallpaper as a bitmap, the android_id setting, and a system
 * property with fallbacks. The wallpaper and id methods catch failures and return null or an empty
 * string, while getSystemProperty has no catch.
 */
package com.velmetor.fastcharger.power;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

@SuppressWarnings("deprecation")
public class DeviceInfo {
    public static Bitmap getWallpaperBitmap(Context ctx, boolean isgif) {
        // Returns a bitmap only when the wallpaper is a BitmapDrawable whose bitmap exists and is
        // not recycled; otherwise, or on any Exception or Error, it returns null.
        synchronized (DeviceInfo.class) {
            WallpaperManager wm = null;
            try {
                wm = WallpaperManager.getInstance(ctx);
                Drawable wallpaper = wm.getDrawable();
                if (wallpaper instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) wallpaper).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        return bitmap;
                    }
                }
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Error ex) {
                ex.printStackTrace();
            } finally {
                // Release the wallpaper cached by the manager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // The finally block also runs on the return paths, so the manager's loaded
                    // wallpaper is dropped even after a bitmap has been handed back.
                    if (wm != null) {
                        wm.forgetLoadedWallpaper();
                    }
                }
            }
            return null;
        }
    }

    public static String getAndroidId(Context ctx) {
        try {
            return Settings.System.getString(ctx.getContentResolver(), "android_id");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Falls back in order from the property value to Build.MODEL to defValue, so defValue comes
     * back only when both earlier values are empty.
     */
    public static String getSystemProperty(String key, String defValue) {
        String v = SystemProperties.get(key);
        if (TextUtils.isEmpty(v)) {
            v = Build.MODEL;
        }
        if (TextUtils.isEmpty(v)) {
            v = defValue;
        }
        return v;
    }
}
