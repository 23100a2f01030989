/*
 * Screen and view sizing helpers that read display metrics from the application context.
 */
package app.base.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import app.base.AppContext;

public class ImageUtils {
    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the view's layout size in px; MATCH_PARENT and WRAP_CONTENT are taken too, and a side
     * below WRAP_CONTENT is left as it is.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not yet in a layout has no params, so both sides start as WRAP_CONTENT.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // WRAP_CONTENT is -2 and MATCH_PARENT is -1, so a width of -3 keeps the old width, while
        // -1, -2 and any size from 0 up are set.
        if (width >= ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.width = width;
        }
        if (height >= ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static float dpToPx(float dp) {
        // At a density of 2.0, 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContext.getContext().getResources().getDisplayMetrics());
    }
}
