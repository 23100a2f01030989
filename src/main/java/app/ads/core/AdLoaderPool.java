/*
 * Loads one native ad for a placement into a caller-supplied container and builds the views that
 * show it. loadAd resets the shared round state under lock and passes the pool's AdLoadListener to
 * AdLoadManager; the first ad that reaches onAdLoaded becomes currentAd, and inflateAdView is
 * posted to the main thread, while later deliveries are ignored until the next loadAd.
 * refreshFromCache follows the same path synchronously from AdCacheManager. inflateAdView picks a
 * renderer by getAdType, and that renderer inflates an outer shell into the container, adds a
 * content layout into the shell's ad_content_wrapper, fills it and registers the views on the ad.
 * The optional AdUiCallback chooses the layout and the width ratio, and it is told when an ad is
 * shown, when every request has failed, and when an ad is clicked.
 */
package app.ads.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.util.ImageUtils;
import app.base.util.Logger;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.ui.view.MarketStarView;
import com.pelvivel.ui.view.NetImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 1. Load ads by ad unit ids
 * 2. Update ad content layout
 */
public class AdLoaderPool {
    private static final String TAG = "AdLoaderPool";

    /**
     * These are the values AdUiCallback.getLayoutType is compared against. showAdmobAd maps each
     * one to its own content layout. showFacebookAd checks only SMART and TRANSPARENT and uses its
     * default layout for every other value.
     */
    public static final int LAYOUT_NORMAL = 0;
    public static final int LAYOUT_BIG = 1;
    public static final int LAYOUT_SMART = 2;
    public static final int LAYOUT_TRANSPARENT = 3;

    /**
     * Every loadAd call sets this, even to null. inflateAdView empties and refills it, and
     * refreshFromCache returns false while it is null.
     */
    private ViewGroup container; // root layout
    /**
     * Guarded by lock. Null means no ad has been accepted in this round, so onAdLoaded takes the
     * next ad it is given. refreshFromCache assigns it directly on the main thread.
     */
    private NativeAd2 currentAd; // use ad-interface instead of Admob, FB ...
    /**
     * Serialises the reads and writes of currentAd between onAdLoaded, loadAd, recycle and
     * inflateAdView.
     */
    private Object lock = new Object();
    /**
     * Each pool has one listener, and it is reused across loadAd calls, so loadAd resets its
     * pending counter instead of creating a new listener.
     */
    private final AdLoadListener listener = new AdLoadListener(this);

    /**
     * Optional and may be null, so every use in this class is guarded by a null check.
     */
    private AdUiCallback uiCallback;
    /**
     * getLayoutType selects the content layout. getAdWidthRatio is a fraction of the screen width
     * used to size the media view, and it is applied only when it is strictly between 0 and 1.
     * Nothing in this class calls onAdInflated or onAdClosed.
     */
    public interface AdUiCallback{
        int getLayoutType();
        float getAdWidthRatio();
        void onAdShown();
        void onAdInflated();
        void onAdClosed();
        default void onAdLoadFailed() {} // every pending ad request failed
        default void onAdClicked() {} // ads clicked
    }

    /**
     * Holds its pool through a WeakReference, so a callback that is still outstanding does not
     * keep the pool and its container reachable. Once the pool has been collected, each callback
     * just returns.
     */
    private static class AdLoadListener implements AdEventListener{
        /**
         * Incremented by onAdRequested and decremented only by onError; loadAd sets it back to
         * zero, so it counts only that round's requests. onAdLoadFailed fires once it reaches
         * zero, which means every counted request has failed.
         */
        private AtomicInteger pendingRequests = new AtomicInteger(0);
        private WeakReference<AdLoaderPool> owner;
        public AdLoadListener(AdLoaderPool pool){
            owner = new WeakReference<>(pool);
        }
        @Override
        public void onAdRequested(String placementId) {
            pendingRequests.addAndGet(1);
        }
        @Override
        public void onAdLoaded(final CachedAd ad) {
            Logger.info(TAG, "Ad onLoaded " + ad.placementId + " " + ad
            .getTitle());
            final AdLoaderPool pool = owner.get();
            if(pool == null){
                Logger.error(TAG,"Ad pool " + pool);
                return;
            }
            // Under lock, only the first non-null ad after loadAd is accepted. Rendering is posted
            // to the main looper so that views are touched only on the main thread, whatever
            // thread delivers this callback.
            synchronized (pool.lock){
                if(pool.currentAd ==null && ad != null){
                    pool.currentAd = ad;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            pool.inflateAdView();
                        }
                    });
                    // Removes the accepted ad from AdCacheManager, keyed by the ad's own
                    // placementId.
                    AdCacheManager.getInstance().removeAd(ad.placementId);
                }else if(ad != null){
                    Logger.info(TAG, "Ad Already inflated, skip this " + ad.placementId);
                }
            }
        }
        @Override
        public void onError(String placementId, int requestCode, String requestMsg) {
            Logger.error(TAG, pendingRequests.get() + " onError " + placementId + "" +
                    " " + requestCode + " " + requestMsg);
            AdLoaderPool pool = owner.get();
            if(pool == null) return;
            if(pool.uiCallback == null) return;
            // Example: with two requests counted, the first error leaves 1 and the second reaches
            // 0, so onAdLoadFailed fires exactly once, for the last failure.
            if(pendingRequests.decrementAndGet() == 0){
                pool.uiCallback.onAdLoadFailed();
            }
        }

        @Override
        public void onAdClicked(String placementId) {
            Logger.info(TAG, placementId + " onClicked ");
            AdLoaderPool pool = owner.get();
            if(pool == null) return;
            if(pool.uiCallback == null) return;
            // A click is forwarded only while the pool and its callback both still exist.
            pool.uiCallback.onAdClicked();
        }
    }

    public AdLoaderPool() {
    }

    private ArrayList<NetImageView> loadedImages = new ArrayList();
    /**
     * recycle the draw resources
     */
    public void recycle() {
        // Unregisters the current ad from the wrapper of the last render and releases every image
        // recorded by the last Admob render. Holding lock keeps this from interleaving with an ad
        // being accepted or inflated.
        synchronized (lock) {
            if (currentAd != null) {
                ViewGroup wrapper = container.findViewById(R.id.ad_content_wrapper);
                currentAd.unregisterView(wrapper);
            }
            if (loadedImages != null) {
                for (NetImageView loadedImage : loadedImages) {
                    if (loadedImage != null) {
                        loadedImage.release();
                    }
                }
            }
        }

    }

    public void loadAd(int placementId, ViewGroup container) {
        this.container = container;
        // A null container stops here, before the round is reset and before any request is made.
        if (this.container == null) {
            return;
        }
        synchronized (lock) {
            // Clearing currentAd and the counter together starts a new round: the next ad
            // delivered to onAdLoaded will be shown, and only errors from this round count toward
            // onAdLoadFailed.
            currentAd = null;
            listener.pendingRequests.set(0);
        }
        AdLoadManager.getInstance().loadAd(placementId, listener);
    }

    public void setUiCallback(AdUiCallback callback){
        // Read only when an ad renders or a listener callback fires, so it can be set before or
        // after loadAd.
        this.uiCallback = callback;
    }

    /**
     * Must be called on the main thread, because it inflates views directly instead of posting. Ad
     * unit ids are tried in list order and the first cached hit is shown. Returns false on a null
     * container, an empty id list, or no valid cached ad.
     */
    public boolean refreshFromCache(int placementId) {
        if (this.container == null) {
            return false;
        }
        ArrayList<String> adUnitIds = AdUnitIds.getAdUnitIds(placementId);
        if(adUnitIds!=null && adUnitIds.size() > 0) {
            for (String adUnitId : adUnitIds) {
                CachedAd ad = AdCacheManager.getInstance().getAd(adUnitId);
                // Invalid entries are skipped, not removed, and the loop stops at the first usable
                // ad. Example: for ids [a, b], where a holds an invalid ad and b a valid one, b is
                // shown and true is returned.
                if (ad != null && ad.isValid()) {
                    Logger.info(TAG, " Refresh ad by cache");
                    currentAd = ad;
                    inflateAdView();
                    // The ad is removed under its own placementId, the same key onAdLoaded uses,
                    // not under the adUnitId it was found by.
                    AdCacheManager.getInstance().removeAd(ad.placementId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取应该加载的ad模板， 并填充
     */
    private void inflateAdView() {
        // The container is cleared and made visible before the lock is taken, so when currentAd
        // turns out to be null the container is left empty but visible.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        synchronized (lock) {
            if (currentAd == null) {
                return;
            }
            // Passes null to drop any earlier view registration before the show methods call
            // registerViews against the new layout. recycle, by contrast, passes the wrapper.
            currentAd.unregisterView(null);
            Logger.debug(TAG, "inflateAdView " + currentAd.getTitle() + " " + currentAd
            .getBody());
            if(currentAd.getAdType() == 2) { // Admob
                showAdmobAd();
            }else if(currentAd.getAdType() == 1){ // Facebook
                showFacebookAd();
            }else{
                Logger.error("AdUIProxy", "No found ad inflater");
            }
        }
    }

    /**
     * Tells the Admob content ad view which child plays each asset role. The cover image is
     * registered as the body view and the subtitle text as the advertiser view. A null view is
     * ignored.
     */
    private void bindContentViews(AdContentViews views, NativeContentAdView bindView){
        if(bindView == null){
            return;
        }
        bindView.setBodyView(views.cover);
        bindView.setLogoView(views.icon);
        bindView.setHeadlineView(views.title);
        bindView.setAdvertiserView(views.body);
        bindView.setCallToActionView(views.callToAction);
    }
    /**
     * Same as the content binding, except that the icon goes to the icon slot and the rating view
     * is bound as the star rating.
     */
    private void bindAppInstallViews(AdContentViews views, NativeAppInstallAdView bindView){
        if(bindView == null){
            return;
        }
        bindView.setBodyView(views.cover);
        bindView.setIconView(views.icon);
        bindView.setHeadlineView(views.title);
        //无 subtitle ，将那个复用 store
        bindView.setStoreView(views.body);
        bindView.setCallToActionView(views.callToAction);
        bindView.setStarRatingView(views.rating);
    }

    /**
     * Reads every asset up front, then inflates the network shell into the container and adds the
     * chosen content layout into its ad_content_wrapper. For Admob ads, that wrapper is cast to
     * the install or content ad view, so each shell layout must give its ad_content_wrapper the
     * matching view type.
     */
    private void showAdmobAd() {
        // Cleared on each Admob render so that recycle releases only this render's images.
        loadedImages.clear();
        String title = currentAd.getTitle();
        String body = currentAd.getBody();
        String adCallToAction = currentAd.getAdCallToAction();
        String coverImageUrl = currentAd.getCoverImageUrl();
        String iconUrl = currentAd.getIconUrl();
        final double imageAspectRatio = currentAd.getImageAspectRatio();
        final double adStarRating = currentAd.getAdStarRating();
        if(currentAd.getAdType() == 2) { // Admob
            if (currentAd.isAppInstallAd()) {
                LayoutInflater.from(container.getContext()).inflate(R.layout.ad_layout_admob_install, container);
            } else {
                LayoutInflater.from(container.getContext()).inflate(R.layout.ad_layout_abmob_content, container);
            }
        }else{
            LayoutInflater.from(container.getContext()).inflate(R.layout.ad_layout_normal_wrapper, container);
        }
        View normalAdContentLayout = null;
        if(uiCallback != null){
            // The layout is inflated with a null parent, so its root layout attributes are not
            // applied; addView below gives it the wrapper's default layout params. An unknown
            // type, or a missing callback, falls back to the normal content layout.
            if(uiCallback.getLayoutType() == LAYOUT_NORMAL) {
                normalAdContentLayout = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.ad_content_normal_layout,null);
            } else if(uiCallback.getLayoutType() == LAYOUT_BIG) {
                normalAdContentLayout = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.ad_content_big_layout, null);
            }else if(uiCallback.getLayoutType() == LAYOUT_SMART) {
                normalAdContentLayout = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.ad_content_smart_layout, null);
            }else if(uiCallback.getLayoutType() == LAYOUT_TRANSPARENT){
                normalAdContentLayout = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.ad_transparent_layout, null);
            }else{
                normalAdContentLayout = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.ad_content_normal_layout,null);
            }
        }else{
            normalAdContentLayout = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.ad_content_normal_layout,null);
        }

        // 填充广告内容布局到 wrapper 指定的容器
        ViewGroup wrapper = container.findViewById(R.id.ad_content_wrapper);
        wrapper.addView(normalAdContentLayout);
        wrapper.setVisibility(View.VISIBLE);

        AdContentViews views = new AdContentViews();
        views.cover = wrapper.findViewById(R.id.coverIv);
        views.icon = wrapper.findViewById(R.id.iconIv);
        views.title = wrapper.findViewById(R.id.titleTv);
        views.body = wrapper.findViewById(R.id.subtitleTv);
        views.callToAction = wrapper.findViewById(R.id.btn);
        views.rating = wrapper.findViewById(R.id.rating);
        views.sponsoredLabel = wrapper.findViewById(R.id.native_ad_sponsored_label);
        // Both image views are recorded even when they are null, which recycle tolerates by
        // skipping null entries.
        loadedImages.add(views.cover);
        loadedImages.add(views.icon);
        if(currentAd.getAdType() == 2) { // Admob
            if (currentAd.isAppInstallAd()) {
                this.bindAppInstallViews(views, (NativeAppInstallAdView) wrapper);
            } else {
                this.bindContentViews(views, (NativeContentAdView) wrapper);
            }
        }
        // cover, title, body and callToAction are used without null checks, so every content
        // layout must define coverIv, titleTv, subtitleTv and btn. The icon, rating and sponsored
        // label views are optional.
        views.cover.loadImage(coverImageUrl);
        views.title.setText(title);
        views.body.setText(body);
        final String sponsoredLabel = currentAd.getSponsoredLabel();
        // An empty sponsored label leaves whatever text the layout already holds.
        if(views.sponsoredLabel != null && !TextUtils.isEmpty(sponsoredLabel)){
            views.sponsoredLabel.setText(sponsoredLabel);
        }
        if (views.icon != null) {
            views.icon.loadImage(iconUrl);
        }
        views.callToAction.setText(adCallToAction);
        // The rating view is shown only for a positive rating. Otherwise it keeps the visibility
        // set in the layout.
        if (adStarRating > 0 && views.rating != null) {
            views.rating.setVisibility(View.VISIBLE);
            views.rating.setStarSize(20,20);
            views.rating.setLevel(adStarRating);
        }
        if(uiCallback !=null) {
            final float reservedContainerWidth = uiCallback.getAdWidthRatio();
            if(reservedContainerWidth < 1 && reservedContainerWidth > 0){
                // Example: a ratio of 0.5 on a screen 1080 px wide, with an image aspect of 0.75,
                // gives a width of 540 and a height of (int)(540 / 0.75) = 720. An aspect of 1 or
                // more, or a width ratio outside (0, 1), keeps the cover size from the layout.
                if(imageAspectRatio < 1 && imageAspectRatio > 0){
                    int imgContainerWidth = (int) (ImageUtils.getScreenWidth() *
                            reservedContainerWidth);
                    int imgContainerHeight = (int)(imgContainerWidth / imageAspectRatio);
                    Logger.info(TAG,"Ad image : " + imgContainerHeight + " * " + imgContainerWidth + "("+imageAspectRatio+")");
                    ImageUtils.setViewSize(views.cover, imgContainerWidth,
                            imgContainerHeight);
                }

            }
        }
        // Only the wrapper is passed for Admob ads; the media view, the icon and the clickable
        // views are all null here.
        currentAd.registerViews(wrapper, null, null, null);
        if(uiCallback != null) {
            // Fired only after the views have been registered on the ad.
            uiCallback.onAdShown();
        }

        Logger.error("AdLoading", "Show Admob ads");
    }

    /**
     * Unlike the Admob path, this does not touch loadedImages. It defaults to ad_layout_fb and
     * replaces it only for the SMART or TRANSPARENT layout types.
     */
    private void showFacebookAd() {
        String headline = currentAd.getTitle();
        String description = currentAd.getBody();
        String socialContex = currentAd.getSocialContext();
        String adCallToAction = currentAd.getAdCallToAction();

        LayoutInflater.from(container.getContext()).inflate(R.layout
                .ad_layout_container_fb, container);

        // 填充广告内容布局到 wrapper 指定的容器
        ViewGroup wrapper = container.findViewById(R.id.ad_content_wrapper);
        View normalAdContentLayout = LayoutInflater.from(container.getContext())
                .inflate(R.layout.ad_layout_fb , null );
        if(uiCallback !=null) {
            if(uiCallback.getLayoutType() == LAYOUT_SMART) {
                normalAdContentLayout = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.ad_layout_fb_smart , null );
            }else if(uiCallback.getLayoutType() == LAYOUT_TRANSPARENT){
                normalAdContentLayout = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.ad_layout_fb_transparent , null );
            }
        }

        //填充
        wrapper.setVisibility(View.VISIBLE);
        wrapper.addView(normalAdContentLayout);


        FacebookAdViews views = new FacebookAdViews();
        views.mediaView = wrapper.findViewById(R.id.native_ad_media);
        views.adIcon = wrapper.findViewById(R.id.native_ad_icon);

        views.title = wrapper.findViewById(R.id.native_ad_title);
        views.socialContext = wrapper.findViewById(R.id.native_ad_social_context);
        views.body = wrapper.findViewById(R.id.native_ad_body);
        views.callToAction = wrapper.findViewById(R.id.native_ad_call_to_action);
        views.sponsoredLabel = wrapper.findViewById(R.id.native_ad_sponsored_label);
        // Add the AdChoices icon
        LinearLayout adChoicesContainer
                = wrapper.findViewById(R.id.ad_choices_container);
        // The AdOptionsView requires the wrapper to be a NativeAdLayout and the internal ad to be
        // a NativeAdBase. The choices container is emptied first, so only one options view is
        // shown on each render.
        AdOptionsView adOptionsView = new AdOptionsView(container.getContext(),
                (NativeAdBase)currentAd.getInternalNativeAd(), (NativeAdLayout)wrapper);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // The title, body and social context views are optional in the Facebook layouts.
        if(views.title != null) {
            views.title.setText(headline);
        }
        if(views.body != null) {
            views.body.setText(description);
        }
        if(views.socialContext != null) {
            views.socialContext.setText(socialContex);
        }
        final String sponsoredLabel = currentAd.getSponsoredLabel();
        if(views.sponsoredLabel != null && !TextUtils.isEmpty(sponsoredLabel)){
            views.sponsoredLabel.setText(sponsoredLabel);
        }
        // The call to action is filled and shown only when its text is non-empty; otherwise it
        // keeps its layout visibility. The view itself must exist, because it is used here and in
        // the clickable list.
        if(!TextUtils.isEmpty(adCallToAction)){
            views.callToAction.setText(adCallToAction);
            views.callToAction.setVisibility(View.VISIBLE);
        }

        if(uiCallback !=null) {
            final float reservedContainerWidth = uiCallback.getAdWidthRatio();
            // Example: a ratio of 0.5 on a screen 1080 px wide gives a width of 540 and a height
            // of (int)(540 / 1.778) = 303. The height does not depend on the ad's own aspect
            // ratio.
            if(reservedContainerWidth < 1 && reservedContainerWidth > 0){
                    int imgContainerWidth = (int) (ImageUtils.getScreenWidth() *
                            reservedContainerWidth);
                    int imgContainerHeight = (int)(imgContainerWidth / 1.778d);
                    ImageUtils.setViewSize(views.mediaView, imgContainerWidth,
                            imgContainerHeight);
            }
        }
        // The icon is not in this list; it is passed to registerViews separately, alongside the
        // media view.
        ArrayList<View> clickableViews =  new ArrayList<>();
        clickableViews.add(views.mediaView);
        clickableViews.add(views.callToAction);
        clickableViews.add(views.title);
        clickableViews.add(views.body);
        currentAd.registerViews(wrapper, views.mediaView, views.adIcon, clickableViews);

        if(uiCallback != null) {
            uiCallback.onAdShown();
        }
        Logger.error("AdLoading", "Show FB ads");
    }
    /**
     * Holds the views found in the Admob content layout, so they can be bound to the ad view and
     * filled.
     */
    private class AdContentViews {
        NetImageView cover;
        NetImageView icon;
        TextView title;
        TextView body;
        Button callToAction;
        TextView sponsoredLabel;
        MarketStarView rating;
    }
    /**
     * Holds the views found in the Facebook content layout before they are filled and registered.
     */
    private class FacebookAdViews{
        MediaView mediaView;
        TextView title;
        TextView body;
        Button callToAction;
        MarketStarView rating;
        TextView sponsoredLabel;
        AdIconView adIcon;
        TextView socialContext;
        ImageView image;
    }
}
