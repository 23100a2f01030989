/*
 * Shows a loading screen with the app name and, for users without a subscription, a banner ad
 * placed in ad_layout through an AdLoaderPool. onCreate sets the layout first, because setupTitle
 * and setupBannerAd both look up their views in it. loadInterstitialAd prepares a Google
 * interstitial ad under the same subscription check.
 */
package com.velmetor.fastcharger.features.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.core.AdLoaderPool;

import com.base.subs.SubscriptionChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velmetor.fastcharger.pro.R;

public class LoadingActivity extends Activity {

    /**
     * Created in the constructor, so it exists before onCreate and is the one pool used for the
     * banner.
     */
    private AdLoaderPool adHelper;
    private TextView appNameView;

    private InterstitialAd interstitialAd;


    public LoadingActivity() {
        adHelper = new AdLoaderPool();
    }


    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        // For subscribers the InterstitialAd object is created but never given a unit id or
        // loaded, so interstitialAd is non-null either way.
        if (SubscriptionChecker.isSubscribed()) return;

        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void setupBannerAd() {
        // Subscribers get no callback and no banner, leaving ad_layout as the layout file defines
        // it.
        if (SubscriptionChecker.isSubscribed()) return;

        adHelper.setUiCallback(new AdLoaderPool.AdUiCallback() {
            @Override
            public void onAdInflated() {

            }

            @Override
            public int getLayoutType() {
                // Asks the pool for its transparent layout type and, below, a width ratio of 1.
                return AdLoaderPool.LAYOUT_TRANSPARENT;
            }

            @Override
            public float getAdWidthRatio() {
                return 1;
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdShown() {

            }
        });

        // The banner is loaded into the ad_layout LinearLayout with the callback set above.
        adHelper.loadAd(2, (LinearLayout) findViewById(R.id.ad_layout));
    }

    private void setupTitle() {
        appNameView = (TextView) findViewById(R.id.top_info_result);
        appNameView.setText(getString(R.string.app_name));
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        setupTitle();
        setupBannerAd();

    }

}
