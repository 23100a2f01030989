/*
 * Loads Facebook native ads for app placements and keeps the results in the shared AdCacheManager.
 * A placement number maps through AdUnitIds.FacebookPlacementIds to a list of placement ids.
 * fetchAd serves the first valid cached ad or else requests every id, preloadAd requests every id,
 * and hasAd only checks the cache. requestAd creates one SDK NativeAd per id, forwards its
 * callbacks to the AdEventListener and records in-flight ids in loadingIds, which isLoading reads.
 */
package app.ads.ext;

import android.os.SystemClock;
import android.text.TextUtils;

import app.ads.core.AdCacheManager;
import app.ads.core.AdEventListener;
import app.ads.core.AdPool;
import app.ads.core.AdUnitIds;
import app.ads.core.CachedAd;
import app.base.AppContext;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 *FacebookNative广告加载器
 */
public class FacebookNativeLoader extends AdPool {
    public static final String AD_TYPE = "b";
    /**
     * Ids are added before loadAd and removed on error or load; being a set, two overlapping
     * requests for one id share an entry that the first completion removes.
     */
    private HashSet<String> loadingIds = new HashSet<>();

    @Override
    protected void requestAd(final String placementId, final AdEventListener listener) {
        // An empty id or a null listener sends no request and marks nothing as loading.
        if (!TextUtils.isEmpty(placementId) && listener != null){
            loadingIds.add(placementId);
            final NativeAd nativeAd = new NativeAd(AppContext.getContext(), placementId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (listener != null){
                        // The SDK error code and message pass straight through, keyed by placement
                        // id.
                        listener.onError(placementId, adError.getErrorCode(),adError.getErrorMessage());
                    }
                    loadingIds.remove(placementId);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (listener != null){
                        final FacebookNativeAd cached = new FacebookNativeAd();
                        cached.placementId = placementId;
                        cached.nativeAd = nativeAd;
                        // elapsedRealtime is a monotonic clock, so the load time is unaffected by
                        // wall-clock changes.
                        cached.loadTime = SystemClock.elapsedRealtime();
                        // Cached before notifying, so a listener that calls hasAd or fetchAd
                        // already sees it.
                        AdCacheManager.getInstance().putAd(placementId, cached);
                        listener.onAdLoaded(cached);
                    }
                    loadingIds.remove(placementId);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (listener != null){
                        listener.onAdClicked(placementId);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
            if (listener != null){
                // The listener hears of the request before loadAd starts it.
                listener.onAdRequested(placementId);
            }
            nativeAd.loadAd();
        }
    }

    @Override
    public boolean hasAd(int placement) {
        // True as soon as any non-empty id has a cached entry whose isValid() holds; an empty list
        // gives false.
        ArrayList<String>list = AdUnitIds.FacebookPlacementIds.getPlacementIds(placement);
        for (String placementId : list){
            if (!TextUtils.isEmpty(placementId)){
                CachedAd cached = AdCacheManager.getInstance().getAd(placementId);
                if (cached != null && cached.isValid()){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean fetchAd(int placement, AdEventListener listener) {
        ArrayList<String>list = AdUnitIds.FacebookPlacementIds.getPlacementIds(placement);
        // The first id with a valid cached entry is delivered at once and ends the call.
        for (String placementId : list){
            CachedAd cached = AdCacheManager.getInstance().getAd(placementId);
            if (cached != null && cached.isValid()){
                if (listener != null){
                    listener.onAdLoaded(cached);
                }
                return true;
            }
        }
        // With no valid cached ad, every id is requested and false is returned; results arrive
        // later through listener.onAdLoaded or onError, and requestAd itself skips empty ids.
        for (String placementId : list){
            requestAd(placementId, listener);
        }
        return false;
    }

    @Override
    public void preloadAd(int placement, AdEventListener listener) {
        ArrayList<String> list = AdUnitIds.FacebookPlacementIds.getPlacementIds(placement);
        for (String placementId : list){
            requestAd(placementId, listener);
        }
    }

    @Override
    public boolean isLoading(int placement) {
        ArrayList<String> list = AdUnitIds.FacebookPlacementIds.getPlacementIds(placement);
        for (String placementId : list){
            if (!TextUtils.isEmpty(placementId)){
                // Only the first non-empty id decides the result: for ids "", "x", "y" just "x" is
                // looked up.
                return loadingIds.contains(placementId);
            }
        }
        return false;
    }
}
