/*
 * Callbacks a loader uses to report ad requests, loaded ads, failures and clicks back to the code
 * that asked for an ad.
 */
package app.ads.core;

/**
 * Ad events when loading ads
 */
public interface AdEventListener {
    void onAdLoaded(CachedAd cachedAd);
    void onAdRequested(String params);
    void onError(String placementId , int requestCode, String msg);
    void onAdClicked(String placementId);
}
