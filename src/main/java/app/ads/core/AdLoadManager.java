/*
 * Lets ad requests through only when the stored subscription flag is off, and sends them to one
 * AdPool held by the singleton. loadAd hands the caller's listener straight to the pool, while
 * preloadAd uses a shared listener that only logs, so a preload just leaves an ad ready for a
 * later fetch.
 */
package app.ads.core;

import app.ads.ext.FacebookNativeLoader;
import app.base.util.Logger;

import com.base.subs.SubscriptionChecker;

/**
 * Starts ad requests on the one loader. Subscribers get none.
 */
public class AdLoadManager {
    private static final String TAG = "AdLoadManager";

    private static AdLoadManager instance;

    private final AdPool pool = new FacebookNativeLoader();

    /**
     * Preloads fill the cache only; their results are just logged.
     */
    private final AdEventListener preloadListener = new AdEventListener() {
        @Override
        public void onAdLoaded(CachedAd cachedAd) {
            Logger.info(TAG, "Preloaded " + cachedAd.placementId);
        }

        @Override
        public void onAdRequested(String params) {
            Logger.info(TAG, "Preload requested " + params);
        }

        @Override
        public void onError(String placementId, int requestCode, String msg) {
            Logger.info(TAG, "Preload failed " + placementId + " " + requestCode + " " + msg);
        }

        @Override
        public void onAdClicked(String placementId) {
            Logger.info(TAG, "Preloaded ad clicked " + placementId);
        }
    };

    public static AdLoadManager getInstance() {
        if (instance == null) {
            synchronized (AdLoadManager.class) {
                if (instance == null) {
                    instance = new AdLoadManager();
                }
            }
        }
        return instance;
    }

    public void loadAd(int placement, AdEventListener listener) {
        if (SubscriptionChecker.isSubscribed()) {
            // Subscribers get no callback at all, so the listener is never called here.
            return;
        }
        pool.fetchAd(placement, listener);
    }

    public void preloadAd(int placement) {
        if (SubscriptionChecker.isSubscribed()) {
            return;
        }
        // Returning when an ad is held or a request is in flight stops repeated calls for the same
        // placement from starting a second request.
        if (pool.hasAd(placement) || pool.isLoading(placement)) {
            return;
        }
        pool.preloadAd(placement, preloadListener);
    }
}
