/*
 * Adapts a loaded Facebook Audience Network NativeAd to the app's CachedAd interface, so display
 * code can read headline, body, call to action, image URLs, rating and image aspect ratio without
 * touching SDK types. FacebookNativeLoader fills nativeAd once the SDK reports a load. Most
 * accessors return null or 0 while nativeAd is unset. registerViews hands the views to the SDK for
 * interaction handling, and unregisterView releases them.
 */
package app.ads.ext;

import android.view.View;

import app.ads.core.CachedAd;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;

import java.util.List;

public class FacebookNativeAd extends CachedAd{
    /**
     * Null until assigned after a successful load; getSponsoredLabel and getSocialContext read it
     * without a null check.
     */
    public NativeAd nativeAd;

    public FacebookNativeAd(){
        // getAdType returns this value.
        type = 1;
    }
    @Override
    public boolean isAppInstallAd() {
        return false;
    }

    @Override
    public String getTitle() {
        return nativeAd != null ? nativeAd.getAdHeadline():null;
    }

    @Override
    public String getBody() {
        return nativeAd != null? nativeAd.getAdBodyText():null;
    }

    @Override
    public String getAdCallToAction() {
        return nativeAd != null? nativeAd.getAdCallToAction():null;
    }

    @Override
    public String getIconUrl() {
        return nativeAd != null && nativeAd.getAdIcon() != null? nativeAd.getAdIcon().getUrl():null;
    }

    @Override
    public String getCoverImageUrl() {
        return nativeAd != null && nativeAd.getAdCoverImage() != null? nativeAd.getAdCoverImage().getUrl():null;
    }

    @Override
    public String getSponsoredLabel() {
        return nativeAd.getSponsoredTranslation();
    }

    @Override
    public int getAdType() {
        return type;
    }

    @Override
    public boolean registerViews(View container, View mediaView, View iconView, List<View> clickView) {
        if (nativeAd != null){
            // mediaView must be a MediaView and iconView an AdIconView, or the casts throw
            // ClassCastException; true is returned even when nothing was registered.
            nativeAd.registerViewForInteraction(container, (MediaView) mediaView,(AdIconView) iconView, clickView);
        }
        return true;
    }

    @Override
    public void unregisterView(View container) {
        if (nativeAd != null){
            nativeAd.unregisterView();
        }
    }

    @Override
    public Object getNativeAd() {
        return nativeAd;
    }

    @Override
    public double getAdStarRating() {
        double rate = 0;
        if (nativeAd != null){
            NativeAdBase.Rating starRating = nativeAd.getAdStarRating();
            if (starRating != null && starRating.getScale() != 0){
                // Normalises the rating to a fraction of its scale, e.g. 4.5 on a scale of 5 gives
                // 0.9; a zero scale is skipped to avoid dividing by zero.
                rate = starRating.getValue() / starRating.getScale();
            }
        }
        return rate;
    }

    @Override
    public String getSocialContext() {
        return nativeAd.getAdSocialContext();
    }

    @Override
    public double getImageAspectRatio() {
        double aspectRatio = 0.0;
        if (nativeAd != null){
            NativeAdBase.Image image = nativeAd.getAdCoverImage();
            if (image != null && image.getHeight() != 0){
                // The double cast avoids integer division: a 1200x628 cover gives about 1.91,
                // while a missing image or zero height leaves 0.
                aspectRatio = (double) image.getWidth() / image.getHeight();
            }
        }
        return aspectRatio;
    }
}
