/*
 * Holds the latest CachedAd for each placement id in one lazily made singleton. Each call locks
 * the synchronized map by itself, so a get followed by a put from another caller is not one atomic
 * step, and getAd does not check CachedAd.isValid.
 */
package app.ads.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loaded ads by placement id, shared by the loaders and AdLoaderPool.
 */
public class AdCacheManager {
    private static AdCacheManager instance;

    private final Map<String, CachedAd> ads = Collections.synchronizedMap(new HashMap<String, CachedAd>());

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    public CachedAd getAd(String placementId) {
        return ads.get(placementId);
    }

    /**
     * Replaces any ad already stored under the id.
     */
    public void putAd(String placementId, CachedAd ad) {
        ads.put(placementId, ad);
    }

    public void removeAd(String placementId) {
        ads.remove(placementId);
    }
}
