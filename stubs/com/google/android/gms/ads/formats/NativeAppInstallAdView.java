// Stand-in for the mobile ads SDK, which can't be had here: only the names and members the app calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the views an ad's assets would be bound to.
 */
public class NativeAppInstallAdView extends FrameLayout {
    /**
     * The views are only stored and never read here, so unlike the SDK no click on them is
     * tracked.
     */
    private View bodyView;
    private View iconView;
    private View headlineView;
    private View storeView;
    private View callToActionView;
    private View starRatingView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }
}
