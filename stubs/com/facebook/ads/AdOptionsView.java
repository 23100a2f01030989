// Stand-in for the ad network SDK, which can't be had here: only the names and members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The ad-choices corner of a native ad; empty, as no ad is ever filled.
 */
public class AdOptionsView extends FrameLayout {
    /**
     * ad and adLayout are ignored here, unlike in the SDK.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context);
    }
}
