// Stand-in for the ad network SDK, which can't be had here: only the names and members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner that is never filled: loadAd() shows nothing.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    /**
     * Only clears child views; the SDK's destroy also frees the ad.
     */
    public void destroy() {
        removeAllViews();
    }
}
