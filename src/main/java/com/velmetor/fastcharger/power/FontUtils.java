/*
 * Maps a small set of style constants to Android's built-in sans-serif family names, stepping down
 * to a nearby family on API levels below a style's check. It also loads font files from the app's
 * assets/fonts folder. getTypeface is createTypeface with the normal weight. Asset typefaces are
 * kept in a static table for the life of the process, so after a successful load later calls for
 * that name reuse the cached Typeface.
 */
package com.velmetor.fastcharger.power;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Hashtable;

public class FontUtils {

    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface getTypeface(@FontStyle int style) {
        return createTypeface(style, Typeface.NORMAL);
    }

    public static Typeface createTypeface(@FontStyle int style, int weight) {
        // Below JELLY_BEAN, callers get null instead of a Typeface and must handle that case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        } else {

            String font = "sans-serif";
            switch (style) {
                case STYLE_DEFAULT:
                    font = "sans-serif";
                    break;
                case STYLE_LIGHT:
                    font = "sans-serif-light";
                    break;
                case STYLE_THIN:
                    // On exactly JELLY_BEAN, STYLE_THIN falls back to the light family.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        font = "sans-serif-thin";
                    } else {
                        font = "sans-serif-light";
                    }
                    break;
                case STYLE_CONDENSED:
                    font = "sans-serif-condensed";
                    break;
                case STYLE_MEDIUM:
                    // Before LOLLIPOP, STYLE_MEDIUM gives the plain sans-serif family.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        font = "sans-serif-medium";
                    } else {
                        font = "sans-serif";
                    }
                    break;
                case STYLE_FALLBACK:
                    //fall-through
                default:
                    // STYLE_FALLBACK and any unlisted value, such as 5, request the family named
                    // "fallback".
                    font = "fallback";
            }
            return Typeface.create(font, weight);
        }
    }

    public static Typeface loadAssetTypeface(Context context, String typefaceName) {
        Typeface tf = null;
        if (typefaceCache != null) {
            tf = typefaceCache.get(typefaceName);
            if (tf == null) {
                try {
                    // The name is a file under assets/fonts; for example, "digits.ttf" reads
                    // assets/fonts/digits.ttf.
                    tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
                } catch (Exception e) {
                    // An exception returns null right away and skips the Typeface.DEFAULT fallback
                    // below. On failure, callers can therefore get either null or DEFAULT.
                    return null;
                }
                // Only non-null results are cached, so a name that fails is retried on every call.
                if (tf != null) {
                    typefaceCache.put(typefaceName, tf);
                }
            }
        }

        if (tf == null) {
            tf = Typeface.DEFAULT;
        }

        return tf;
    }


    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_LIGHT = 1;
    public static final int STYLE_CONDENSED = 2;
    public static final int STYLE_THIN = 3;
    public static final int STYLE_MEDIUM = 4;
    public static final int STYLE_FALLBACK = 99;

    /**
     * Source retention only: the annotation marks parameters for readers and tools, is absent from
     * compiled classes, and restricts no values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FontStyle {
    }
}
