/*
 * Charging-detection screen: it runs the DetectionRunner checks, lists their results and redraws a
 * header gauge of estimated charging balance every 2 seconds. DetectionRunner calls onStarted,
 * which clears the items, then onItemChecked for each check, then onFinished, which sorts and
 * redraws; a new run starts on every onResume. Each redraw takes an income from the measured
 * current and an outcome from a random base scaled by the weight of passed checks. The sum maps to
 * a label, a color level and a segment count. Three low readings in a row can raise a charger
 * dialog, at most once until the next pause.
 */
package com.velmetor.fastcharger.features.detector;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.core.AdLoaderPool;
import app.base.util.BatteryInfo;
import app.base.util.DialogUtils;

import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.analytics.AnalyticsTracker;
import com.velmetor.fastcharger.battery.BatteryState;
import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.features.detector.checks.CheckItem;
import com.velmetor.fastcharger.features.main.MainActivity;
import com.velmetor.fastcharger.power.BatteryUtils;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.ScanProgressView;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.ArrayList;
import java.util.Random;

public class ConsumeDetectActivity extends CommonTitleActivity implements DetectionRunner.DetectionListener {
    /**
     * The same list instance backs DetectorAdapter, and updateProgress reads it to weigh the
     * failed checks.
     */
    private ArrayList<CheckItem> items = new ArrayList<>();
    private DetectionRunner detectorHelper = new DetectionRunner();
    private TextView outcomeText;

    private AdLoaderPool adManager = new AdLoaderPool();
    private View scanningLayout;

    /**
     * Zero when unplugged, otherwise a non-negative value from computeIncome.
     */
    private int incomeCurrent;
    /**
     * Set by updateProgress; negative, or 0 when no checks have been recorded yet.
     */
    private int outcomeCurrent;
    private TextView incomeText;
    private TextView levelText;
    private TextView powerStateText;
    private DetectorAdapter adapter;
    private ListView dataListView;
    private ScanProgressView scanProgress;
    /**
     * Taken from the showBtn intent extra; controls whether the header button becomes visible.
     */
    private boolean showButton = false;
    /**
     * Reset in onPause, so the low-current dialog can appear again after the activity resumes.
     */
    private boolean dialogShown = false;
    /**
     * Counts consecutive redraws whose gauge value falls between 0 and 400; any other value resets
     * it to 0.
     */
    private int lowBalanceCount = 0;
    /**
     * Set in onDestroy to stop the 2-second header refresh loop.
     */
    private boolean destroyed = false;

    @Override
    public void onItemChecked(CheckItem item) {
        // Results build up in the shared list as the runner reports them.
        items.add(item);

        Bundle bundle = new Bundle();
        bundle.putString("item", String.valueOf(item.type));
        bundle.putString("switch", item.checked ? "ON" : "OFF");
        // Each check logs its type and whether it passed as a detect_item event.
        AnalyticsTracker.getInstance().logEvent("detect_item", bundle);
    }

    @Override
    public void onFinished() {
        // Sorts once all checks have reported, then redraws without animation using the full
        // result set.
        adapter.sort();
        updateProgress(items, false);
    }

    @Override
    public void onStarted() {
        // Clearing at the start of each run keeps results from piling up across repeated resumes.
        items.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comsume_detect);

        setTitleWithListener(getString(R.string.feature_charging_detect), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onActionClick(CommonTitleLayout.TitleAction action) {

            }
        });
        // Read before initListView, which uses it to decide the header button's visibility.
        showButton = getIntent().getBooleanExtra("showBtn", false);
        initListView();
        // The checks are created once here, while run is called on every resume.
        detectorHelper.createChecks();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        dialogShown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        detectorHelper.run(this);
    }

    private void showLowCurrentDialog() {
        // Guards in order: not already shown, at least three low readings in a row, and activity
        // not finishing.
        if (dialogShown) {
            return;
        }

        if (lowBalanceCount < 3) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        try {
            int chargingType = BatteryInfo.getPlugType();
            // USB charging gets the abnormal-charger dialog at any battery level; AC only at
            // 80% or below. Any other type shows nothing and leaves dialogShown false, so later
            // readings try again.
            if (chargingType == BatteryManager.BATTERY_PLUGGED_USB) {
                DialogUtils.DialogActions actions = new DialogUtils.DialogActions() {

                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public Context getContext() {
                        return ConsumeDetectActivity.this;
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.feature_charging_abnormal_low_current);
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.feature_consume_abnormal_charger_desc);
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.common_get);
                    }

                    @Override
                    public String getNeutralText() {
                        return null;
                    }

                    @Override
                    public String getNegativeText() {
                        return null;
                    }
                };
                DialogUtils.buildDialog(actions);
            } else if (chargingType == BatteryManager.BATTERY_PLUGGED_AC) {
                int level = BatteryUtils.getBatteryLevel();
                // Above 80% the method returns before dialogShown is set, so the next low reading
                // checks again.
                if (level > 80) {
                    return;
                }

                DialogUtils.DialogActions actions = new DialogUtils.DialogActions() {

                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegativeClick() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public Context getContext() {
                        return ConsumeDetectActivity.this;
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.feature_consume_detect_current_toolow);
                    }

                    @Override
                    public String getMessage() {
                        return getString(R.string.feature_consume_detect_advice_replace_charger);
                    }

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.common_get);
                    }

                    @Override
                    public String getNeutralText() {
                        return null;
                    }

                    @Override
                    public String getNegativeText() {
                        return null;
                    }
                };
                DialogUtils.buildDialog(actions);
            } else {
                return;
            }
        } catch (Exception e) {
            // An exception still falls through to set dialogShown, so a failed attempt is not
            // retried before the next pause.
            e.printStackTrace();
        }

        dialogShown = true;
    }

    private void initListView() {
        dataListView = findViewById(R.id.data_listview);

        scanningLayout = findViewById(R.id.detect_scanning_layout);
        // The scanning overlay fades out after a fixed 1500 ms, whether or not the checks have
        // finished.
        scanningLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanningLayout.startAnimation(AnimationUtils.loadAnimation(scanningLayout.getContext(),
                        android.R.anim.fade_out));
                scanningLayout.setVisibility(View.GONE);
            }
        }, 1500);

        final View listViewHeader = getLayoutInflater().inflate(R.layout.activity_detect_listview_header,
                dataListView, false);
        incomeText = listViewHeader.findViewById(R.id.income_battery);
        outcomeText = listViewHeader.findViewById(R.id.outcome_battery);
        powerStateText = listViewHeader.findViewById(R.id.power_connect_state);
        // The header is added as a non-selectable row above the check results.
        dataListView.addHeaderView(listViewHeader, null, false);

        adapter = new DetectorAdapter(this, items);
        dataListView.setAdapter(adapter);
        scanProgress = listViewHeader.findViewById(R.id.risky_url_header_progress);
        scanProgress.setUp();
        levelText = listViewHeader.findViewById(R.id.index_text1);

        Button button = listViewHeader.findViewById(R.id.header_main_button);
        // The button is made visible only when showBtn was true; otherwise it keeps its visibility
        // from the layout.
        if (showButton) {
            button.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConsumeDetectActivity.this, MainActivity.class);
                intent.putExtra("from", 4);
                startActivity(intent);
                finish();
            }
        });
        //Update progress.
        listViewHeader.post(new Runnable() {
            @Override
            public void run() {
                if (BatteryUtils.isPlugged()) {
                    powerStateText.setVisibility(View.GONE);
                } else {
                    powerStateText.setVisibility(View.VISIBLE);
                }
                updateProgress(items, true);
                if (!isFinishing() && !destroyed) {
                    // Repeats every 2 s until the activity is finishing or destroyed. Each pass
                    // re-checks plug state and redraws with animation.
                    listViewHeader.postDelayed(this, 2000);
                }
            }
        });
    }

    private void loadAd() {
        // Subscribed users get no ad request, and the ad callback is never set.
        if (SubscriptionChecker.isSubscribed()) {
            return;
        }
        adManager.setUiCallback(new AdLoaderPool.AdUiCallback() {
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdInflated() {

            }

            @Override
            public float getAdWidthRatio() {
                return 0.99f;
            }

            @Override
            public int getLayoutType() {
                return AdLoaderPool.LAYOUT_SMART;
            }
        });
        final int itemId = 4;
        adManager.loadAd(itemId, (LinearLayout) this.findViewById(R.id.ad_layout));
    }

    private void computeIncome() {
        // When unplugged the reading is ignored and income is 0. When plugged, Math.abs makes the
        // result non-negative whatever the sign of the reading.
        int current = BatteryUtils.getCurrent();
        int income;

        if (BatteryUtils.isPlugged()) {
            // A plugged reading of 0 is replaced with a random value: 600-899 for AC, 100-299
            // otherwise.
            if (current == 0) {
                int plugType = BatteryState.getInstance().getPlugType();
                if (plugType == BatteryState.PLUG_AC) {
                    current = new Random().nextInt(300) + 600; //600-899.
                } else {
                    current = new Random().nextInt(200) + 100; //100-299.
                }
            }
            income = Math.abs(current);
        } else {
            income = 0;
        }
        this.incomeCurrent = income;
    }

    private void updateProgress(ArrayList<CheckItem> items, boolean animate) {
        if (items == null || scanProgress == null) {
            return;
        }

        int fails = 0;
        int totalCount = 0;
        for (CheckItem checkItem : items) {
            if (!checkItem.checked) {
                fails += checkItem.weight;
            }
            totalCount += checkItem.weight;
        }

        //Income.
        computeIncome();
        //Outcome.
        float outcome = -(new Random().nextInt(30) + 100 + (150 * (1.0f - (float) fails / totalCount)));
        outcomeCurrent = (int) outcome;
        //Balance.
        int balance = incomeCurrent + outcomeCurrent;
        int maxOrigin = 2000;
        int origin = balance;
        int level = 0;

        // Worked example: AC income 750 with outcome -260 gives a balance of 490, which is the
        // slow band at level 20. USB income 200 with outcome -260 gives -60, which falls to the
        // last branch.
        if (origin > maxOrigin) {
            origin = maxOrigin;
            level = 100;
            levelText.setText(R.string.feature_detect_level_perfert);
        } else if (origin > 1000) {
            level = 100;
            levelText.setText(R.string.feature_detect_level_fast);
        } else if (origin > 500) {
            level = 60;
            levelText.setText(R.string.feature_detect_level_general);
        } else if (origin > 200) {
            level = 20;
            levelText.setText(R.string.feature_detect_level_slow);
        } else {
            // Every balance of 200 or below, including negatives, is drawn as 100, which also
            // counts as a low reading below.
            origin = 100;
            level = 0;
            levelText.setText(R.string.feature_detect_level_bad);
        }

        // Balances from 100 through 399 count as low. Three such redraws in a row, about 6 s at
        // the 2-second refresh, reach the dialog.
        if (origin > 0 && origin < 400) {
            lowBalanceCount++;
            showLowCurrentDialog();
        } else {
            lowBalanceCount = 0;
        }

        // Twenty segments match the 2000 cap divided by 100 in the setProgress call.
        scanProgress.buildSegments(20);
        scanProgress.setColorLevel(level);
        // Integer division gives the filled segment count: 100 becomes 1, 490 becomes 4, and 2000
        // becomes all 20.
        scanProgress.setProgress(origin / 100, animate);

        incomeText.setText(getString(R.string.feature_detect_income_battery, incomeCurrent));
        outcomeText.setText(getString(R.string.feature_detect_outcome_battery, outcomeCurrent));
    }
}
