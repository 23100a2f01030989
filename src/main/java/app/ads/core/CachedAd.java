/*
 * Base for a loaded ad. Subclasses supply the network object, and isValid combines its presence
 * with a one-hour age limit measured on the boot clock.
 */
package app.ads.core;

import android.os.SystemClock;

/**
 * A loaded ad kept in AdCacheManager.
 */
public abstract class CachedAd implements NativeAd2 {
    /**
     * How long a loaded ad may still be shown.
     */
    private static final long LIFETIME_MS = 60 * 60 * 1000L;

    public String placementId;
    /**
     * SystemClock.elapsedRealtime() when the ad loaded.
     */
    public long loadTime;
    protected int type;

    public boolean isValid() {
        // The boot clock ignores wall-clock changes; with loadTime 1000 the ad stays valid until
        // elapsedRealtime reaches 3,601,000.
        return getNativeAd() != null && SystemClock.elapsedRealtime() - loadTime < LIFETIME_MS;
    }

    public abstract Object getNativeAd();

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public Object getInternalNativeAd() {
        return getNativeAd();
    }
}
