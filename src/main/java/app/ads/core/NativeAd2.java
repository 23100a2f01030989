/*
 * Network-neutral view of one native ad: getters supply the text, rating, images and type that
 * AdLoaderPool renders, getInternalNativeAd exposes the network's own object, and registerViews
 * and unregisterView attach the ad to rendered views and detach it again.
 */
package app.ads.core;

import android.view.View;

import java.util.List;

public interface NativeAd2 {
    public String getAdCallToAction();
    public String getTitle();
    public String getBody();
    public String getSocialContext();
    boolean isAppInstallAd();
    public String getSponsoredLabel();
    public double getAdStarRating();
    public double getImageAspectRatio();
    public int getAdType();
    public String getCoverImageUrl();
    public String getIconUrl();
    public String getPlacementId();

    /**
     * The ad network's own native ad object.
     *
     * @return
     */
    public Object getInternalNativeAd();
    public boolean registerViews(View container, View mediaView, View iconView, List<View> clickView);
    public void unregisterView(View layoutView);
}
