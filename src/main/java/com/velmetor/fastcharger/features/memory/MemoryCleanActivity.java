/*
 * Lists memory entries from a BoostService scan and kills the selected ones. onCreate binds the
 * service; onServiceConnected registers this activity as the callback and starts a scan, whose
 * onScanFinished fills the items list that MemoryListAdapter also displays. Tapping the clean
 * button kills the selected processes, records the clean time and moves to the result page. On
 * Android M and later without usage access, a dialog sends the user to settings and onResume
 * rescans on return.
 */
package com.velmetor.fastcharger.features.memory;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import app.ads.core.AdLoadManager;
import app.base.AppContext;
import app.base.util.FileSizeUtils;
import app.base.util.SizeResult;

import com.velmetor.fastcharger.commons.BaseActivity;
import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.power.IntervalChecks;
import com.velmetor.fastcharger.power.UsageAccessHelper;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;
import com.velmetor.fastcharger.ui.views.counter.CounterView;
import com.velmetor.fastcharger.ui.views.counter.format.DecimalCounterFormatter;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanActivity extends BaseActivity implements BoostService.CleanCallback {
    @BindView(R.id.listview)
    ListView mListView;
    @BindView(R.id.header)
    RelativeLayout header;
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
    @BindView(R.id.title_layout)
    CommonTitleLayout mTitleLayout;
    /**
     * When true, a scan that shows nothing goes straight to the result page with 0 freed; onCreate
     * sets it false while usage access is being requested.
     */
    private boolean finishWhenEmpty;
    /**
     * Set when the user leaves for usage access settings, so onResume rescans once on return.
     */
    private boolean awaitingUsageAccess;

    /**
     * Sum of listed entry sizes, shown by the counter; onClickClear subtracts the freed sizes.
     */
    public long totalSize;
    MemoryListAdapter adapter;
    /**
     * Same list instance the adapter shows, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<AppMemoryInfo> items = new ArrayList<AppMemoryInfo>();

    private BoostService boostService;


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            boostService = ((BoostService.LocalBinder)service).getService();
            boostService.setCallback(MemoryCleanActivity.this);
            boostService.startScan();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            boostService.setCallback(null);
            boostService = null;
        }
    };

    private void startCounterAnimation() {
        // toSizeResult splits the total into a number and a unit; the counter runs from 0 up to
        // that number and the unit goes in the suffix view.
        SizeResult sizeResult = FileSizeUtils.toSizeResult(totalSize);
        textCounter.setStartValue(0);
        textCounter.setEndValue(sizeResult.size);
        textCounter.setTimeInterval(5);
        textCounter.setIncrement(5.0f);
        sufix.setText(sizeResult.unit);

        textCounter.start();
    }

    private void openResultPage(long cleanedSize) {
        Intent intent = new Intent(this, NewResultPageActivity.class);
        intent.putExtra("come_from", NewResultPageActivity.FROM_MEMORY);
        intent.putExtra("size_cleaned", cleanedSize);
        startActivity(intent);
        finish();
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // Fades the bar out as it is hidden.
            mProgressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void showUsageAccessDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.feature_memory_grant_usage_access_desc));
        dialog.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Settings open from the application context; onResume checks the grant when the
                // user comes back.
                UsageAccessHelper.openUsageAccessSettings(AppContext.getContext());
                awaitingUsageAccess = true;
            }
        });
        dialog.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MemoryCleanActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onScanStart(Context context) {
        mProgressBarText.setText(R.string.main_scanning);
        setProgressVisible(true);
    }

    @Override
    public void onScanProgress(Context context, int current, int total) {
        mProgressBarText.setText(getString(R.string.main_scanning) + current + "/" + total);
    }

    @Override
    public void onCleanFinished(Context context, long freedSize) {

    }

    @Override
    public void onScanFinished(Context context, List<AppMemoryInfo> items) {
        this.items.clear();
        totalSize = 0;
        setProgressVisible(false);
        if (items.size() > 0 && IntervalChecks.isBoostCooldownOver()) {
            for (AppMemoryInfo item : items) {
                this.items.add(item);
                totalSize += item.size;
            }
            startCounterAnimation();
            adapter.sortItems();
            adapter.notifyDataSetChanged();
            header.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            if (finishWhenEmpty) {
                openResultPage(0);
            }
        }
    }

    @Override
    public void onCleanStart(Context context) {

    }


    @OnClick(R.id.clean_button)
    public void onClickClear() {
        long freed = 0;
        // Walks from the end so removing index i never shifts an entry not yet visited. Example:
        // sizes 30 selected, 10 unselected, 20 selected give freed 50 and leave only the 10 entry,
        // with totalSize going from 60 to 10.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).selected) {
                freed += items.get(i).size;
                boostService.killProcessSilently(items.get(i).processName);
                items.remove(items.get(i));
                adapter.notifyDataSetChanged();
            }
        }
        totalSize -= freed;
        if (totalSize > 0) {
            startCounterAnimation();
        }
        // The clean time is stored before leaving, and the result page opens even when nothing was
        // selected, with 0 freed.
        AppPreferences.MemoryCleanPreferences.setLastCleanMemoryTime();
        openResultPage(freed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean);
        adapter = new MemoryListAdapter(this, items);
        mListView.setAdapter(adapter);
        clearButton.setSingleButtonText(getString(R.string.clean_all));

        mTitleLayout.setTitle(getString(R.string.main_memory_clean));
        mTitleLayout.setOnTitleClickListener(new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTitleAction(CommonTitleLayout.TitleAction titleAction) {

            }
        });
        textCounter.setAutoFormat(false);
        textCounter.setFormatter(new DecimalCounterFormatter());
        textCounter.setAutoStart(false);

        // isFinishing keeps a dialog off a closing activity; finishWhenEmpty false stops an empty
        // first scan from leaving the screen before the user grants access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !UsageAccessHelper.hasUsageAccess() && !isFinishing()) {
            showUsageAccessDialog();
            finishWhenEmpty = false;
        } else {
            finishWhenEmpty = true;
        }
        // BIND_AUTO_CREATE creates the service if needed; the scan starts only once
        // onServiceConnected runs.
        bindService(new Intent(this, BoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        AdLoadManager.getInstance().preloadAd(2);
    }

    @Override
    public void onDestroy() {
        // The service keeps no callback to this destroyed screen.
        if (boostService != null) {
            boostService.setCallback(null);
        }
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen like back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so later resumes do not rescan; without a grant nothing is
        // scanned and the list stays empty.
        if (awaitingUsageAccess) {
            awaitingUsageAccess = false;
            if (UsageAccessHelper.hasUsageAccess()) {
                boostService.startScan();
            }
        }
    }
}
