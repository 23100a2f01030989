/*
 * Binds to CleanService, starts a scan on the first connection, and shows scan progress, then the
 * found items with an animated total and a clean button. While bound, the activity is the
 * service's listener, so the callbacks below run on the main thread and drive the UI. Tapping
 * clean starts the service's free-storage task, and its completion opens the result page with the
 * cleaned size. An empty scan, or one that finishes before the scan cooldown is over, skips the
 * list and goes straight to the result page with zero.
 */
package com.velmetor.fastcharger.features.junk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.core.AdLoadManager;
import app.base.util.FileSizeUtils;
import app.base.util.Logger;
import app.base.util.SizeResult;

import butterknife.BindView;
import butterknife.OnClick;

import com.velmetor.fastcharger.commons.BaseActivity;
import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.counter.CounterView;
import com.velmetor.fastcharger.ui.views.counter.format.DecimalCounterFormatter;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class JunkCleanActivity extends BaseActivity implements CleanService.CleanListener {

    private CleanService service;
    private Context context;
    JunkAdapter adapter;
    private boolean loaded = false; // true 为加载完成，第一次是 false
    private boolean cleanStarted = false;
    /**
     * The same list is handed to the adapter; onScanFinished refills it in place.
     */
    List<JunkItem> items = new ArrayList<>();


    @BindView(R.id.title_layout)
    CommonTitleLayout mTitleLayout;
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.header)
    RelativeLayout mHeader;
    @BindView(R.id.textCounter)
    CounterView textCounter;
    @BindView(R.id.sufix)
    TextView sufix;
    @BindView(R.id.progressBar)
    View mProgressBar;
    @BindView(R.id.progressBarText)
    TextView mProgressBarText;
    @BindView(R.id.clean_button)
    BottomButtonLayout clearButton;


    private boolean isProgressVisible() {
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Finishes this activity so that going back from the result page does not return here.
     */
    private void showResultPage(long size) {
        Intent i = new Intent(this, NewResultPageActivity.class);
        i.putExtra("come_from", NewResultPageActivity.FROM_JUNK);
        i.putExtra("size_cleaned", size);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_junk_clean);
        context = this;

        clearButton.setSingleButtonText(getString(R.string.clean_all));
        mTitleLayout.setTitle(getString(R.string.main_junk_clean));
        mTitleLayout.setOnTitleClickListener(new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                JunkCleanActivity.this.finish();
            }

            @Override
            public void onActionClick(CommonTitleLayout.TitleAction action) {

            }
        });

        adapter = new JunkAdapter(context, items);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(adapter);
        // Binding creates the service if needed; the scan starts in onServiceConnected, not here.
        bindService(new Intent(context, CleanService.class), connection, Context.BIND_AUTO_CREATE);

        AdLoadManager.getInstance().preloadAd(2);
    }

    @OnClick(R.id.clean_button)
    public void onClickClear() {
        // The guard prevents a clean from overlapping a running task, and prevents a clean when
        // the last scan found nothing.
        if (service != null && !service.isScanning() && !service.isCleaning()
                && service.getTotalSize() > 0) {
            cleanStarted = false; // 重置
            service.startCleaning();
        }
    }


    private void showProgress(boolean show) {
        if (show) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            mProgressBar.setVisibility(View.GONE);
        }
    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast works only because the service returns its LocalBinder directly to this
            // in-process client.
            service = ((CleanService.LocalBinder) binder).getService();
            service.setListener(JunkCleanActivity.this);

            // The loaded flag keeps a reconnection from rescanning after a scan has finished; a
            // scan already running is not restarted, only listened to.
            if (!service.isScanning() && !loaded) service.startScanning();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            service.setListener(null);
            service = null;
        }
    };

    @Override
    public void onScanStarted(Context context) {
        mProgressBarText.setText(getString(R.string.main_scanning));
        showProgress(true);
        Logger.log("scan", "onScanStarted");
    }

    @Override
    public void onScanProgress(Context context, int progress, int max) {
        // Appends "progress/max" to the scanning text, for example 37/120.
        mProgressBarText.setText(getString(R.string.main_scanning) + progress + "/" + max);
        Logger.log("scan", "onScanProgressUpdated " + progress + "/" + max);
    }

    @Override
    public void onScanFinished(Context context, List<JunkItem> cleanableItems) {
        showProgress(false);
        mHeader.setVisibility(View.GONE);

        // Items are shown only when the scan found something and the cooldown check passes;
        // otherwise the result page opens with 0.
        if (cleanableItems != null && cleanableItems.size() > 0
                && com.velmetor.fastcharger.power.IntervalChecks.isScanCooldownOver()) {
            items.clear();
            items.addAll(cleanableItems);
            adapter.sortItems();
            adapter.notifyDataSetChanged();

            mHeader.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);

            // The total is split into a value for the counter and a unit for the suffix text.
            SizeResult size = FileSizeUtils.toSizeResult(service != null ? service.getTotalSize() : 0);

            // The counter is configured to count from 0 up to the size value and is started by
            // hand once configured.
            textCounter.setAutoFormat(false);
            textCounter.setFormatter(new DecimalCounterFormatter());
            textCounter.setAutoStart(false);
            textCounter.setTimeInterval(5);
            textCounter.setIncrement(5);
            textCounter.setStartValue(0);
            textCounter.setEndValue(size.size);
            sufix.setText(size.unit);

            textCounter.start();
        } else {
            mHeader.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);

            showResultPage(0);
        }

        // Set after the first finished scan so that later reconnections do not scan again.
        if (!loaded)
            loaded = true;
    }

    @Override
    public void onCleanFinished(Context context, long cleanedBytes) {
        clearButton.setVisibility(View.GONE);
        // Records the clean time in the junk-clean preferences before leaving for the result page.
        PreferenceKeys.AppPreferences.JunkCleanPreferences.setLastCleanJunkTime();
        showResultPage(cleanedBytes);
    }

    @Override
    public void onCleanStarted(Context context) {
        // Hides the scanning progress if it is still visible when cleaning begins.
        if (isProgressVisible()) {
            showProgress(false);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches before unbinding so that a task finishing later does not call into this
        // destroyed activity.
        if (service != null) service.setListener(null);
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
