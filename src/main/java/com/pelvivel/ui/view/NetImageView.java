/*
 * An ImageView that passes a non-empty URL, along with itself, to ImageLoader, and can clear the
 * image it shows.
 */
package com.pelvivel.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velmetor.fastcharger.image.ImageLoader;

/**
 * An ImageView that shows an image from a URL.
 */
public class NetImageView extends ImageView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty url loads nothing.
     */
    public void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL and the target view go to ImageLoader as they are; nothing here clears the
        // current drawable first.
        ImageLoader.loadImage(url, this);
    }

    public void release() {
        // Only clears the shown drawable; nothing here calls ImageLoader.
        setImageDrawable(null);
    }
}
