/*
 * Shows the result screen after a cleaning feature finishes. A circular loading animation plays
 * first, and then the header text, one promo card and the ad slots become visible. onCreate calls
 * initResultContent, which reads the intent extras to pick the header and exactly one card (rate,
 * recommend or support). It then starts the interstitial and banner loads, and finally queues the
 * animation. The interstitial is shown only after both the ad has loaded and the animation has
 * ended, and whichever of the two comes last does the showing. Subscribed users trigger no ad
 * requests.
 */
package com.velmetor.fastcharger.features.resultpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.core.AdLoadManager;
import app.ads.core.AdLoaderPool;
import app.base.AppContext;
import app.base.util.AppLauncher;
import app.base.util.FileSizeUtils;
import app.base.util.IntentUtils;
import app.base.util.Logger;
import app.base.util.NetworkUtils;
import app.base.util.PackageUtil;

import com.base.subs.SubscriptionChecker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velmetor.fastcharger.analytics.AnalyticsTracker;
import com.velmetor.fastcharger.base.ads.SponsorActivity;
import com.velmetor.fastcharger.commons.BaseActivity;
import com.velmetor.fastcharger.features.main.FeedbackActivity;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.ui.views.dialog.RatingDialog;
import com.pelvivel.base.ui.view.CommonTitleLayout;
import com.pelvivel.base.ui.view.ResultCardLayout;
import com.pelvivel.ui.animation.AnimatedCircleLoadingView;

/**
 * Callers put COME_FROM_KEY with one of the FROM_* values, plus NUM_CLEANED_KEY or
 * SIZE_CLEANED_KEY when the source reports a count or a byte size. All of these extras are read
 * once, in initResultContent.
 */
public class NewResultPageActivity extends BaseActivity {
    public static final String COME_FROM_KEY = "come_from";

    /**
     * A come_from value outside 0 to 5 matches no switch case, so headerText stays null when it is
     * set on the top view.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_JUNK = 1;
    public static final int FROM_MEMORY = 2;
    public static final int FROM_CLIPBOARD = 3;
    public static final int FROM_NOTIFICATION = 4;
    public static final int FROM_CPU_COOLER = 5;

    /**
     * These are read with defaults of 1 for the count and 0 for the size. A clipboard or
     * notification caller that omits the count therefore gets the cleaned text for 1 item, and a
     * junk or memory caller that omits the size gets the all-cleaned text.
     */
    public static final String NUM_CLEANED_KEY = "num_cleaned";
    public static final String SIZE_CLEANED_KEY = "size_cleaned";

    private CommonTitleLayout titleLayout;
    private Context context;
    private String headerText;
    private TextView topInfoView;
    private int comeFrom;

    private AnimatedCircleLoadingView loadingView;
    private InterstitialAd mInterstitialAd;

    /**
     * One banner loader per activity. setupAds gives it its UI callback before calling loadAd.
     */
    private AdLoaderPool adManager = new AdLoaderPool();

    /**
     * The ad object is created even for subscribers, so the isLoaded check in the animation end
     * listener never meets a null field. For subscribers it is never loaded, so isLoaded stays
     * false and nothing is shown.
     */
    private void setupInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        if (SubscriptionChecker.isSubscribed()) {
            return;
        }
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded()  {
                super.onAdLoaded();
                // A GONE loading view means the animation has already ended and its listener found
                // no loaded ad, so the ad is shown here instead. While the animation is still
                // running, the end listener shows the ad.
                if ((loadingView.getVisibility() == View.GONE) && !isFinishing()) {
                    Logger.debug("NewResultPageActivity", "result after animation show ad");
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.debug("NewResultPageActivity", "onAdFailedToLoad inters_ads " + i);
            }
        });

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private ResultCardLayout createRateCard() {
        // The value 10 is passed through to ResultCardLayout.bind as the card type, as 13 and 9
        // are for the other two cards.
        return createCard(10,
                getString(com.velmetor.fastcharger.pro.R.string.result_page_rate_card_title),
                getString(com.velmetor.fastcharger.pro.R.string.result_page_rate_card_desc),
                getResources().getDrawable(com.velmetor.fastcharger.pro.R.drawable.rating_star),
                getString(com.velmetor.fastcharger.pro.R.string.result_page_rate_card_button),
                new ResultCardLayout.OnCardClickListener() {
                    @Override
                    public void onCardClick(int clickId, View view) {
                        // initResultContent adds this card only when the network is up and the
                        // user has not rated yet. A rating of 4 or more in the dialog sets the
                        // flag that hides the card on later pages.
                        showRatingDialog();
                    }
                });
    }

    private ResultCardLayout createRecommendCard() {
        return createCard(13,
                getString(com.velmetor.fastcharger.pro.R.string.main_advance_boost),
                getString(com.velmetor.fastcharger.pro.R.string.feature_recommend_rc_tips),
                getResources().getDrawable(com.velmetor.fastcharger.pro.R.drawable.heart),
                getString(com.velmetor.fastcharger.pro.R.string.common_get),
                new ResultCardLayout.OnCardClickListener() {
                    @Override
                    public void onCardClick(int clickId, View view) {
                        // Opens the recommended package's store page. This card is only added when
                        // that package is not installed.
                        AppLauncher.openStorePage(context, "com.velmetor.cleaner", "fcp");
                    }
                });
    }

    private ResultCardLayout createSupportCard() {
        return createCard(9,
                getString(com.velmetor.fastcharger.pro.R.string.setting_ads_tips),
                getString(com.velmetor.fastcharger.pro.R.string.result_page_support_us_desc),
                getResources().getDrawable(com.velmetor.fastcharger.pro.R.drawable.heart),
                getString(com.velmetor.fastcharger.pro.R.string.common_ok),
                new ResultCardLayout.OnCardClickListener() {
                    @Override
                    public void onCardClick(int clickId, View view) {
                        Intent intent = new Intent(context, SponsorActivity.class);
                        startActivity(intent);
                        // Finishing here means that going back from the sponsor screen does not
                        // return to this result page.
                        finish();
                    }
                });
    }

    private void setupAds() {
        // Subscribers get no banner, so ad_layout then holds only the card added by
        // initResultContent.
        if (SubscriptionChecker.isSubscribed()) {
            return;
        }

        AdLoaderPool.AdUiCallback uiCallback = new AdLoaderPool.AdUiCallback() {
            @Override
            public int getLayoutType() {
                return AdLoaderPool.LAYOUT_TRANSPARENT;
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdShown() {
                // Starts loading another ad for slot 2, the same slot that loadAd uses below.
                // onAdInflated makes the same request.
                AdLoadManager.getInstance().preloadAd(2);
            }

            @Override
            public void onAdInflated() {
                AdLoadManager.getInstance().preloadAd(2);
            }

            @Override
            public float getAdWidthRatio() {
                return 1f;
            }
        };
        adManager.setUiCallback(uiCallback);
        // The banner goes into the same ad_layout container that initResultContent has already
        // filled with a card, because onCreate calls that method first.
        adManager.loadAd(2, (LinearLayout) findViewById(com.velmetor.fastcharger.pro.R.id.ad_layout));
    }

    private void initResultContent() {
        comeFrom = getIntent().getIntExtra(COME_FROM_KEY, FROM_DEFAULT);
        int numCleaned = getIntent().getIntExtra(NUM_CLEANED_KEY, 1);
        long totalSizeCleaned = getIntent().getLongExtra(SIZE_CLEANED_KEY, 0);

        // Junk and memory report a byte size: a positive size goes through formatSizeOneDecimal
        // into the free-up text, and 0 or a negative size picks the all-cleaned text. Clipboard
        // and notification report an item count instead. Default and CPU cooler use fixed text.
        switch (comeFrom) {
            case FROM_DEFAULT:
                headerText = getString(com.velmetor.fastcharger.pro.R.string.feature_result_default_header_info);
                break;
            case FROM_JUNK:
                if (totalSizeCleaned > 0) {
                    headerText = getString(
                            com.velmetor.fastcharger.pro.R.string.feature_result_free_up_size,
                            FileSizeUtils.formatSizeOneDecimal(totalSizeCleaned));
                } else {
                    headerText = getString(com.velmetor.fastcharger.pro.R.string.feature_result_all_cleaned);
                }
                break;
            case FROM_MEMORY:
                if (totalSizeCleaned > 0) {
                    headerText = getString(
                            com.velmetor.fastcharger.pro.R.string.feature_result_free_up_size,
                            FileSizeUtils.formatSizeOneDecimal(totalSizeCleaned));
                } else {
                    headerText = getString(com.velmetor.fastcharger.pro.R.string.feature_result_all_cleaned);
                }
                break;
            case FROM_CLIPBOARD:
                // A count of 0 or less shows the clipboard-cleared text instead of a cleaned
                // count.
                if (numCleaned > 0) {
                    headerText = getString(com.velmetor.fastcharger.pro.R.string.feature_result_page_cleaned_info, numCleaned);
                } else {
                    headerText = getString(com.velmetor.fastcharger.pro.R.string.feature_clipboard_content_clear);
                }
                break;
            case FROM_NOTIFICATION:
                // A count of 0 or less shows the no-cleanable-data text.
                if (numCleaned > 0) {
                    headerText = getString(com.velmetor.fastcharger.pro.R.string.feature_result_page_cleaned_info, numCleaned);
                } else {
                    headerText = getString(com.velmetor.fastcharger.pro.R.string.feature_result_page_no_cleanable_data);
                }
                break;
            case FROM_CPU_COOLER:
                headerText = getString(com.velmetor.fastcharger.pro.R.string.feature_result_cpu_cooler);
                break;
        }

        topInfoView = findViewById(com.velmetor.fastcharger.pro.R.id.top_info_result);
        topInfoView.setText(headerText);

        LinearLayout adContainer = findViewById(com.velmetor.fastcharger.pro.R.id.ad_layout);
        // Exactly one card is added. The rate card is added when online and not yet rated;
        // otherwise the recommend card when the cleaner package is missing; otherwise the support
        // card. For example, being offline with the package installed gives the support card.
        if (NetworkUtils.isNetworkAvailable(context) && !PreferenceKeys.AppPreferences.RateUsPreferences.isRatedUsAlready()) {
            adContainer.addView(createRateCard());
        } else if (!PackageUtil.isPackageInstalled(this, "com.velmetor.cleaner")) {
            //recommend the cleaner app when it is not installed
            adContainer.addView(createRecommendCard());
        } else {
            adContainer.addView(createSupportCard());
        }
    }

    private void showRatingDialog() {
        // The builder wires four outcomes. Negative calls AppLauncher.openMarket, feedback opens
        // FeedbackActivity, rated logs an analytics event, and comments are ignored.
        RatingDialog mRatingDialog = new RatingDialog.RatingDialogBuilder(this)
                .setStarSize(4f)
                .setStyle(1)
                .setOnCommentListener(new RatingDialog.RatingDialogBuilder.OnCommentListener() {
                    @Override
                    public void onComment(String content) {
                    }
                })
                .setOnNegativeListener(new RatingDialog.RatingDialogBuilder.OnNegativeListener() {
                    @Override
                    public void onNegative(RatingDialog dialog, float rate, boolean abandoned) {
                        // Both the negative and the feedback handlers dismiss the dialog
                        // themselves after starting their screen.
                        AppLauncher.openMarket(AppContext.getContext());
                        dialog.dismiss();
                    }
                })
                .setOnFeedbackListener(new RatingDialog.RatingDialogBuilder.OnFeedbackListener() {
                    @Override
                    public void onFeedback(RatingDialog dialog, float rate, boolean abandoned) {
                        Intent intent = new Intent(NewResultPageActivity.this, FeedbackActivity.class);
                        intent.putExtra("ext_source", "result");
                        // FeedbackActivity receives the star value as a float under ext_rate and
                        // "result" under ext_source.
                        intent.putExtra("ext_rate", rate);
                        IntentUtils.startActivity(NewResultPageActivity.this, intent);
                        dialog.dismiss();
                    }
                })
                .setOnRatedListener(new RatingDialog.RatingDialogBuilder.OnRatedListener() {
                    @Override
                    public void onRated(float rate, boolean abandoned) {
                        Bundle bundle = new Bundle();
                        bundle.putFloat("rate", rate);
                        bundle.putString("type", "main");
                        AnalyticsTracker.getInstance().logEvent("feature_rate", bundle);

                        // Only 4 or more stars sets the rated flag. A rating of 3.5 is logged, but
                        // the rate card can still appear on later result pages.
                        if (rate >= 4.0f) {
                            PreferenceKeys.AppPreferences.RateUsPreferences.setRatedUsAlready();
                        }
                    }
                }).build();
        // Skipped when the activity is already finishing, so no dialog is attached to a closing
        // window.
        if (!isFinishing()) {
            mRatingDialog.show();
        }
    }

    private ResultCardLayout createCard(int cardType, CharSequence title,
                                        CharSequence info, Drawable icon,
                                         CharSequence buttonText,
                                        ResultCardLayout.OnCardClickListener listener) {
        // Uses the context field, which onCreate sets before initResultContent builds any card.
        // Calling this earlier would pass null.
        ResultCardLayout card = new ResultCardLayout(context);

        card.bind(cardType, title, info, icon, buttonText);
        card.setOnCardOnClickListener(listener);
        return card;
    }

    @Override
    public void onBackPressed() {
        // Plain delegation; the title bar's back click also routes here.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velmetor.fastcharger.pro.R.layout.activity_new_result_page);

        // Must come before initResultContent, because its card builders and network check read
        // this field.
        this.context = this;

        titleLayout = findViewById(com.velmetor.fastcharger.pro.R.id.title_layout);
        titleLayout.setTitle(getString(com.velmetor.fastcharger.pro.R.string.app_name));
        titleLayout.setOnTitleClickListener(new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onTitleAction(CommonTitleLayout.TitleAction titleAction) {
            }
        });

        // Order matters here: cards are placed before the banner load targets the same container,
        // and the interstitial starts loading before the animation begins.
        initResultContent();
        setupInterstitialAd();

        setupAds();

        loadingView = findViewById(com.velmetor.fastcharger.pro.R.id.circle_loading_view);

        // Runs once the circle animation ends, whatever success flag it reports. It reveals the
        // title and result views, switches the root to the green background, and shows the
        // interstitial if it has already loaded.
        loadingView.setAnimationListener(new AnimatedCircleLoadingView.AnimationListener() {
            @Override
            public void onAnimationEnd(boolean success) {
                loadingView.setVisibility(View.GONE);
                findViewById(com.velmetor.fastcharger.pro.R.id.title_layout).setVisibility(View.VISIBLE);
                findViewById(com.velmetor.fastcharger.pro.R.id.result_data_layout).setVisibility(View.VISIBLE);

                findViewById(com.velmetor.fastcharger.pro.R.id.root_layout).setBackgroundColor(
                        getResources().getColor(com.velmetor.fastcharger.pro.R.color.main_green)
                );

                // If the ad is still loading, onAdLoaded later sees the GONE loading view set
                // above and shows it then.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Posting queues the start on the view, so it runs after onCreate returns and the layout
        // is attached.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.startAnimation();
                loadingView.resetAnimation();
            }
        });
    }


}
