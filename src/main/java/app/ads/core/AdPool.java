/*
 * Abstract ad source that subclasses implement: placements are checked, fetched or preloaded by
 * int id, while requestAd works with a string id and reports through an AdEventListener.
 */
package app.ads.core;

public abstract class AdPool {
    protected abstract void requestAd(final String placementId, final AdEventListener
            listener);
    public abstract boolean hasAd(final int placementId);

    public abstract boolean isLoading(final int placementId);

    public abstract boolean fetchAd(final int placementId, final AdEventListener listener);

    public abstract void preloadAd(final int placementId, final AdEventListener listener);
}
