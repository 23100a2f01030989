// Stand-in for the mobile ads SDK, which can't be had here: only the names and members the app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the views an ad's assets would be bound to.
 */
public class NativeContentAdView extends FrameLayout {
    /**
     * The views are only stored and never read here, so unlike the SDK no click on them is
     * tracked.
     */
    private View bodyView;
    private View logoView;
    private View headlineView;
    private View advertiserView;
    private View callToActionView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }
}
