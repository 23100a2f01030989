/*
 * Adds no behaviour to TextView. All three constructors pass straight to the superclass, so the
 * view can be built from code, inflated from XML, or inflated with a default style attribute, and
 * its text is drawn exactly as a TextView draws it.
 */
package com.velmetor.fastcharger.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView for the short icon strings (iconfont_*) of the screens, drawn in the default font.
 */
public class IconFontTextView extends TextView {
    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
