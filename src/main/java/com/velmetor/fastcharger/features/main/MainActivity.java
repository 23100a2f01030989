/*
 * Shows live battery readings on the main screen and estimates the time left to a full charge.
 * Setup waits until the main queue goes idle. It then builds the info rows, starts a 3-second
 * refresh loop, registers batteryReceiver for battery and power broadcasts, and starts
 * ChargeService. Each battery broadcast passes through the update methods, which write text into
 * the views and store level, status and plug type in the BatteryState singleton. updateTimeLeft
 * keeps its own sampling fields across broadcasts, and a power disconnect resets them. A worker
 * thread handles the first-run shortcut, periodic update checks or the rating prompt, and
 * analytics.
 */
package com.velmetor.fastcharger.features.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.base.AppContext;
import app.base.util.AppLauncher;
import app.base.util.DialogUtils;
import app.base.util.IntentUtils;
import app.base.util.Logger;
import app.base.util.NetworkUtils;
import app.ads.core.AdLoadManager;
import app.ads.core.AdLoaderPool;
import app.ipc.ChargeServiceConnector;
import app.core.ipc.remote.RemoteService;
import app.update.UpdateChecker;
import app.update.UpdateInfo;

import com.base.subs.SubscribeV3Activity;
import com.base.subs.SubscriptionChecker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nuo.baselib.component.AppVersionUtils;
import com.nuo.baselib.component.WorkThread;
import com.velmetor.fastcharger.battery.BatteryState;
import com.velmetor.fastcharger.battery.CapacityInfoView;
import com.velmetor.fastcharger.battery.CurrentInfoView;
import com.velmetor.fastcharger.battery.HealthInfoView;
import com.velmetor.fastcharger.battery.InfoItemView;
import com.velmetor.fastcharger.battery.LevelInfoView;
import com.velmetor.fastcharger.battery.ModelInfoView;
import com.velmetor.fastcharger.battery.PluggedInfoView;
import com.velmetor.fastcharger.battery.TechnologyInfoView;
import com.velmetor.fastcharger.battery.TemperatureInfoView;
import com.velmetor.fastcharger.battery.VoltageInfoView;
import com.velmetor.fastcharger.features.detector.ConsumeDetectActivity;
import com.velmetor.fastcharger.shortcut.ShortcutUtils;
import com.velmetor.fastcharger.monitor.ChargeService;
import com.velmetor.fastcharger.monitor.ChargeStats;
import com.velmetor.fastcharger.power.BatteryUtils;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.analytics.AnalyticsTracker;
import com.velmetor.fastcharger.ui.menu.DrawerMenu;
import com.velmetor.fastcharger.ui.views.IconFontTextView;
import com.velmetor.fastcharger.ui.views.TipPopup;
import com.velmetor.fastcharger.ui.views.dialog.RatingDialog;

import java.lang.ref.WeakReference;

/**
 * Main screen activity that is also its own click listener, dispatching on view id in onClick. The
 * InfoItemView fields and drawerMenu stay null until initAfterLaunch runs from the idle handler
 * posted in onCreate, so any code touching them must run after that.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Status codes that updateChargeStatus writes to BatteryState and then reads back to choose
     * the tip popup and icon; BatteryManager's own status codes are translated into these.
     */
    public static final int RESULT_STATE_UNKNOWN = 0;
    public static final int RESULT_STATE_CHARGING = 1;
    public static final int RESULT_STATE_DISCHARGING = 2;
    public static final int RESULT_STATE_FULL = 3;
    public static final int RESULT_STATE_NOT_CHARGING = 4;
    private static final int REQUEST_DEFAULT = 1;

    /**
     * Rows of the info list, created in initInfoItems. The broadcast receiver and refreshData push
     * values into them, so both may only run after that setup.
     */
    InfoItemView levelInfo;
    InfoItemView temperatureInfo;
    InfoItemView technologyInfo;
    InfoItemView capacityInfo;
    InfoItemView voltageInfo;
    InfoItemView currentInfo;
    InfoItemView healthInfo;
    InfoItemView modelInfo;
    InfoItemView pluggedInfo;
    @BindView(R.id.charge_count)
    TextView mTvChargeCount;
    @BindView(R.id.charge_info_item_container)
    LinearLayout mItemContainer;
    @BindView(R.id.more)
    IconFontTextView mBtnMore;
    @BindView(R.id.back_to_main)
    IconFontTextView mBackToMain;
    @BindView(R.id.setting)
    IconFontTextView mVipIcon;
    @BindView(R.id.start_charge)
    TextView mCenterButton;
    @BindView(R.id.current_ma)
    TextView mTvCurLevel;
    @BindView(R.id.charge_status)
    TextView mTvChargeStates;
    @BindView(R.id.left_time)
    TextView mTvLeftTime;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it drives the refresh loop and the delayed drawer opening in onClickStart.
     */
    private Handler handler = new Handler();
    /**
     * Sampling state for updateTimeLeft. startLevel is the percent at the last observed rise, or
     * -1 when no charge session has started. startTime is the elapsed-realtime moment of that
     * rise. lastEstimate is the latest estimate in minutes, reused while the level holds steady.
     */
    private int startLevel = -1;
    private long startTime = -1;
    private float lastEstimate = -1;
    /**
     * hasSampled records that the first rise has been seen. sampleCount and elapsedSum then count
     * the later rises and total their milliseconds, giving an average time per percent. A power
     * disconnect clears these together with startLevel.
     */
    private boolean hasSampled;
    private int sampleCount = 0;
    private long elapsedSum = 0;
    /**
     * Set in onPause and cleared in onResume, so showInterstitialAd does nothing while the screen
     * is in the background.
     */
    private boolean paused;
    private InterstitialAd interstitialAd;
    private AdLoaderPool adController = new AdLoaderPool();

    private ChargeServiceConnector serviceBinder = new ChargeServiceConnector();
    private RemoteService remoteService;
    private TipPopup tipPopup;
    int adLoadCount = 2;

    /**
     * Each run calls refreshData, which posts this same task again, so a single chain fires every
     * 3 seconds until onDestroy removes it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshData();
        }
    };


    /**
     * Whole hours in a minute count, truncated: 135.5 minutes gives 2.
     */
    public static int getHoursPart(float timeInMin) {
        return (int) (timeInMin / 60);
    }

    /**
     * Leftover whole minutes after the hours: 135.5 % 60 is 15.5, truncated to 15. Together with
     * getHoursPart, this renders 135.5 minutes as 2 h 15 m.
     */
    public static int getMinutesPart(float timeInMin) {
        return (int) (timeInMin % 60);
    }

    private DrawerMenu drawerMenu;
    /**
     * Handles the three actions registered in initAfterLaunch. A battery-changed broadcast
     * refreshes every row and the time estimate. Connect and disconnect only update the charge
     * mode and the status text, and a disconnect also discards the sampling state so the next
     * charge starts a fresh estimate.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Integer percent, truncated: level 45 on scale 50 gives 90. When the scale extra
                // is absent, scale defaults to 100 and level passes through unchanged. The percent
                // is stored in BatteryState before updateChargeStatus runs, because that method
                // picks the icon from it.
                final int levelScale = level * 100 / scale;
                BatteryState.getInstance().setLevelPercent(levelScale);
                mTvCurLevel.setText(levelScale + "%");
                //Voltage
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                // Voltage arrives in millivolts: 4200 is shown as 4.2, while the raw value is kept
                // as the row's numeric value.
                voltageInfo.setValue(voltage, String.valueOf(voltage / 1000f));
                //Temperature
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // Temperature arrives in tenths of a degree Celsius: 315 is shown as 31.5.
                temperatureInfo.setValue(temperature, String.valueOf(temperature / 10f));
                //Technology
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                technologyInfo.setValue(technology, technology);
                //Health
                int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                updateHealth(health);
                //PluggedType
                int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                updatePlugType(plug);
                //Charging Status
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                updateChargeStatus(status);
                //Update time
                updateTimeLeft(status, levelScale, level, scale, plug);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                //Charging
                ChargeStats.updateChargeMode();
                // If the broadcast carries no status extra, the value is 0. updateChargeStatus
                // maps 0 to an empty string and so leaves the label unchanged.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                updateChargeStatus(status);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                //Not charging
                sampleCount = 0;
                // Clearing these, and setting startLevel back to -1, makes the next charging
                // broadcast reseed startLevel, startTime and lastEstimate in updateTimeLeft.
                elapsedSum = 0;
                startLevel = -1;
                hasSampled = false;
                ChargeStats.updateChargeMode();
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                updateChargeStatus(status);
            }
        }
    };

    /**
     * Creates every row view. This must run before addInfoViews and before any broadcast arrives,
     * since both dereference these fields.
     */
    private void initInfoItems() {
        levelInfo = new LevelInfoView(this);
        temperatureInfo = new TemperatureInfoView(this);
        technologyInfo = new TechnologyInfoView(this);
        capacityInfo = new CapacityInfoView(this);
        voltageInfo = new VoltageInfoView(this);
        currentInfo = new CurrentInfoView(this);
        healthInfo = new HealthInfoView(this);
        modelInfo = new ModelInfoView(this);
        pluggedInfo = new PluggedInfoView(this);
    }

    /**
     * Maps a BatteryManager health code to display text. Unknown and unlisted codes give an empty
     * string, but the raw code is still passed to the row.
     */
    private void updateHealth(int health) {
        String value;
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_COLD:
                value = getString(R.string.main_charge_health_cold);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                value = getString(R.string.main_charge_health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                value = getString(R.string.main_charge_health_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                value = getString(R.string.main_charge_health_over_heat);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                value = getString(R.string.main_charge_health_over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
            default:
                value = "";
                break;
        }
        healthInfo.setValue(health, value);
    }

    /**
     * Update the view saying the remaining time to charge.
     */
    private void updateTimeLeft(int status, int level, int rawLevel, int scale, int plug) {
        // Three cases. Not charging: val stays 0 and falls through to BatteryUtils. Percent rose
        // since startLevel: the first rise uses BatteryUtils and sets hasSampled; each later rise
        // adds the time since the previous rise to elapsedSum, and the average is used once two
        // such samples exist. No rise: the previous estimate is reused. level is the percent;
        // rawLevel and scale are the raw broadcast values.
        float val = 0;
        // Starts a session on the first charging broadcast after launch or after a disconnect.
        // startLevel then equals level, so this same call takes the no-rise branch and shows the
        // BatteryUtils estimate just stored in lastEstimate.
        if (this.startLevel == -1 && status == BatteryManager.BATTERY_STATUS_CHARGING) {
            this.startLevel = level;
            this.startTime = SystemClock.elapsedRealtime();
            this.lastEstimate = BatteryUtils.estimateChargeTime(this, rawLevel, scale, plug);
        }

        if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
            val = 0;
        } else if (this.startLevel < level) {
            if (hasSampled) {
                sampleCount++;
                elapsedSum = elapsedSum + (SystemClock.elapsedRealtime() - this.startTime);
                // Remaining raw units times the average milliseconds per rise. Example: scale 100,
                // rawLevel 60 and elapsedSum 240000 over 2 samples give 40 * 120000 = 4800000 ms,
                // which the next step turns into 80 minutes. The long division drops any
                // remainder.
                long estimate = ((scale - rawLevel) * (elapsedSum / sampleCount));
                if (sampleCount > 1) {
                    val = estimate / 1000 / 60;
                } else {
                    val = BatteryUtils.estimateChargeTime(this, rawLevel, scale, plug);
                }
            } else {
                val = BatteryUtils.estimateChargeTime(this, rawLevel, scale, plug);
                hasSampled = true;
            }
            // The rise just handled becomes the new baseline, so the next interval is measured
            // from now.
            startLevel = level;
            startTime = SystemClock.elapsedRealtime();
        } else {
            // The level held or fell: the baseline follows it, and the last estimate stays on
            // screen.
            startLevel = level;
            val = (lastEstimate);
        }
        // A zero result falls back to the BatteryUtils estimate. It can come from not charging,
        // from a zero average or from a zero stored estimate.
        if (val == 0) {
            val = BatteryUtils.estimateChargeTime(this, rawLevel, scale, plug);
        }

        // Positive estimates are remembered even when not charging. 80 minutes prints as 1 h 20 m,
        // 45 as 45 m and 120 as 2 h. Under one minute both parts are 0, so the nearly-full text
        // appears whatever the status. A non-positive estimate shows a dash.
        if (val > 0) {
            lastEstimate = (val);
            int h = MainActivity.getHoursPart(val);
            int m = MainActivity.getMinutesPart(val);
            String str = "";
            if (h > 0) {
                str = h + " h ";
            }
            if (m > 0) {
                str += m + " m";
            }
            if (!TextUtils.isEmpty(str)) {
                // When not charging, a non-empty estimate is replaced by a dash.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    mTvLeftTime.setText(str);
                } else {
                    mTvLeftTime.setText("-");
                }
            } else {
                mTvLeftTime.setText(R.string.main_charge_left_time_nearly_fully);
            }
        } else {
            mTvLeftTime.setText("-");
        }
    }

    /**
     * Translates a BatteryManager status into label text and a RESULT_STATE code in BatteryState.
     * BATTERY_STATUS_UNKNOWN is stored as RESULT_STATE_NOT_CHARGING. Any other code yields an
     * empty string and leaves BatteryState as it was.
     */
    private void updateChargeStatus(int status) {
        String value = "";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                value = getString(R.string.main_charge_states_charging);
                BatteryState.getInstance().setStatus(RESULT_STATE_CHARGING);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                value = getString(R.string.main_charge_states_discharging);
                BatteryState.getInstance().setStatus(RESULT_STATE_DISCHARGING);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                value = getString(R.string.main_charge_states_full);
                BatteryState.getInstance().setStatus(RESULT_STATE_FULL);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                value = getString(R.string.main_charge_states_notcharging);
                BatteryState.getInstance().setStatus(RESULT_STATE_NOT_CHARGING);
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                value = getString(R.string.main_charge_states_unknow);
                BatteryState.getInstance().setStatus(RESULT_STATE_NOT_CHARGING);
                break;
            default:
                value = "";
                break;
        }
        // Acts only when the text changes, so repeated broadcasts with the same status neither
        // rebuild the popup nor reload the icon. An empty value, such as status 0 from a power
        // broadcast without extras, skips all of this.
        if (!TextUtils.isEmpty(value) && !value.equals(mTvChargeStates.getText())) {
            mTvChargeStates.setText(value);
            if (BatteryState.getInstance().getStatus() == RESULT_STATE_CHARGING || BatteryState.getInstance().getStatus() == RESULT_STATE_DISCHARGING) {
                // Dismisses any previous popup first, so only one stays attached to the status
                // label.
                if (tipPopup != null) {
                    tipPopup.dismiss();
                }
                this.tipPopup = TipPopup.with(mTvChargeStates)
                        .build()
                        .show();
            }

            // Charging or full shows the charging icon. Other states pick by the stored percent:
            // 85 and up is full, 51 to 84 is half, 11 to 50 is low, and 1 to 10 is empty. 0 or
            // below falls back to full. For example, 50 gives low and 51 gives half.
            if (BatteryState.getInstance().getStatus() == RESULT_STATE_CHARGING || BatteryState.getInstance().getStatus() == RESULT_STATE_FULL) {
                try {
                    Drawable drawable = getResources().getDrawable(R.drawable.battery_charging);
                    // Compound drawables need explicit bounds; using the intrinsic size keeps the
                    // icon at its natural dimensions.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mTvCurLevel.setCompoundDrawables(drawable, null, null, null);
                } catch (Exception e) {

                }
            } else {
                Drawable drawable;
                if (BatteryState.getInstance().getLevelPercent() >= 85) {
                    drawable = getResources().getDrawable(R.drawable.battery_full);
                } else if (BatteryState.getInstance().getLevelPercent() > 50) {
                    drawable = getResources().getDrawable(R.drawable.battery_half);
                } else if (BatteryState.getInstance().getLevelPercent() > 10) {
                    drawable = getResources().getDrawable(R.drawable.battery_low);
                } else if (BatteryState.getInstance().getLevelPercent() > 0) {
                    drawable = getResources().getDrawable(R.drawable.battery_empty);
                } else {
                    drawable = getResources().getDrawable(R.drawable.battery_full);
                }
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mTvCurLevel.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Maps the plug code to text and a BatteryState plug type. 0 (on battery) and any unlisted
     * code show the battery text and store plug type 0.
     */
    private void updatePlugType(int plug) {
        String value;
        switch (plug) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                value = getString(R.string.main_charge_plug_ac);
                BatteryState.getInstance().setPlugType(BatteryState.PLUG_AC);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                value = getString(R.string.main_charge_plug_usb);
                BatteryState.getInstance().setPlugType(BatteryState.PLUG_USB);
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                value = getString(R.string.main_charge_plug_wireless);
                BatteryState.getInstance().setPlugType(BatteryState.PLUG_WIRELESS);
                break;
            default:
                value = getString(R.string.main_charge_plug_battery);
                BatteryState.getInstance().setPlugType(0);
                break;
        }
        pluggedInfo.setValue(plug, value);
    }

    /**
     * Adds the rows in their display order and wires the click targets. mTvLeftTime shows a
     * calculating text until the first battery broadcast replaces it.
     */
    private void addInfoViews() {
        mItemContainer.addView(pluggedInfo);
        mItemContainer.addView(temperatureInfo);
        mItemContainer.addView(healthInfo);
        mItemContainer.addView(currentInfo);
        mItemContainer.addView(voltageInfo);
        mItemContainer.addView(capacityInfo);
        mItemContainer.addView(technologyInfo);
        mItemContainer.addView(modelInfo);
        mTvLeftTime.setText(R.string.main_charging_calc);
        mTvChargeCount.setText(String.valueOf(PreferenceKeys.AppPreferences.ChargingCountPreferences.getChargingCount()));
        mCenterButton.setOnClickListener(this);
        mVipIcon.setOnClickListener(this);
        mBackToMain.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
    }

    /**
     * Runs once, from the idle handler. The rows must exist before refreshData and before the
     * receiver is registered, because both write into them. Registering for the sticky battery
     * action also delivers the current battery state right away.
     */
    private void initAfterLaunch() {
        drawerMenu = new DrawerMenu(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        initInfoItems();
        addInfoViews();
        refreshData();
        registerReceiver(batteryReceiver, filter);
        Intent intent = getIntent();
        // The launch source. A value of 0 or 4 leaves the drawer as it is; any other value closes
        // it. The value is also logged as the main_pv source.
        final int from = intent.getIntExtra("from", 0);
        if (from != 0 && from != 4) {
            drawerMenu.closeDrawer();
        }
        // Preference reads, the shortcut install and the update request run off the main thread;
        // only the rating dialog is posted back to the UI thread.
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                // First launch installs the home shortcut, except on API 24 and 25, then marks
                // first use so this branch runs once. Later launches either check for updates or
                // offer the rating dialog, never both in the same launch.
                if (PreferenceKeys.AppPreferences.SettingsPreferences.isFirstUse()) {
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
                        ShortcutUtils.installShortcut(MainActivity.this, getString(R.string.feature_shortcut_title), R.drawable.start_charging, 0);
                    }
                    PreferenceKeys.AppPreferences.SettingsPreferences.setFirstUse();
                } else {
                    // Two days in milliseconds, 172800000. The int product 86400000 fits, and the
                    // 2L widens the result to long.
                    long checkDeadline = 24 * 60 * 60 * 1000 * 2L;
                    // When the last check is older than two days and the network is up, the check
                    // runs and its time is saved in finally, so a failing request still waits
                    // another two days. Without a network nothing is recorded, so the next launch
                    // tries again, and no rating dialog appears in the meantime.
                    if (System.currentTimeMillis() - PreferenceKeys.AppPreferences.UpdatePreferences.getLastCheckUpdateTime() > checkDeadline) {
                        //Time to refresh update.
                        if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                            try {
                                new UpdateChecker().checkUpdate(new WeakReference<UpdateChecker.UpdateCallback>(new UpdateListener()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                PreferenceKeys.AppPreferences.UpdatePreferences.setLastCheckUpdateTime();
                            }
                        }
                    } else {
                        //Show rate
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRateDialog();
                            }
                        });
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("page", MainActivity.this.getClass().getSimpleName());
                AnalyticsTracker.getInstance().logEvent("feature_pv", bundle);
                Bundle sourceBundle = new Bundle();
                sourceBundle.putString("source", String.valueOf(from));
                AnalyticsTracker.getInstance().logEvent("main_pv", sourceBundle);
            }
        });
        // The remote service is bound only when the device is unplugged at launch. onDestroy calls
        // unbind regardless.
        if (!BatteryUtils.isPlugged()) {
            bindRemoteService();
        }
        // From API 26, a background-started service must be launched with startForegroundService,
        // and the service then has to enter the foreground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.startForegroundService(new Intent(this, ChargeService.class));
        } else {
            startService(new Intent(this, ChargeService.class));
        }
        setupAdBanner();
    }

    /**
     * Loads an interstitial on roughly one call in three, chosen by the current millisecond modulo
     * 3. This happens only for a visible, non-subscribed activity that is not finishing. The ad
     * shows as soon as it loads, unless the activity is finishing by then.
     */
    private void showInterstitialAd() {
        if (isFinishing()) {
            return;
        }
        if (paused) {
            return;
        }
        if (SubscriptionChecker.isSubscribed()) {
            return;
        }
        if (System.currentTimeMillis() % 3 == 0) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (!isFinishing()) {
                        interstitialAd.show();
                    }
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Subscribers get no banner. For everyone else, loadAd is given 3 and ad_layout as its
     * container; once an ad is shown, preloadAd runs for 2 and 4.
     */
    private void setupAdBanner() {
        if (SubscriptionChecker.isSubscribed()) {
            return;
        }
        adController.setUiCallback(new AdLoaderPool.AdUiCallback() {
            @Override
            public void onAdInflated() {

            }

            @Override
            public float getAdWidthRatio() {
                return 1f;
            }

            @Override
            public int getLayoutType() {
                return AdLoaderPool.LAYOUT_NORMAL;
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdShown() {
                AdLoadManager.getInstance().preloadAd(2);
                AdLoadManager.getInstance().preloadAd(4);
            }
        });
        adController.loadAd(3, (LinearLayout) findViewById(R.id.ad_layout));
        adLoadCount++;
    }

    /**
     * Binds by the RemoteService class name. On connection the binder is wrapped in the AIDL proxy
     * and startRemote is called. A null proxy throws, and a RemoteException from the call is only
     * printed.
     */
    private void bindRemoteService() {
        serviceBinder.bind(RemoteService.class.getName(), new ChargeServiceConnector.ConnectionCallback() {
            @Override
            public void onUnavailable() {

            }

            @Override
            public void onDisconnected(ComponentName name) {

            }

            @Override
            public void onConnected(IBinder service) {
                remoteService = RemoteService.Stub.asInterface(service);
                if (remoteService == null) {
                    throw new RuntimeException("Can not connect to server");
                }
                try {
                    remoteService.startRemote();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true only when the dialog was shown. It is skipped once the user has rated, within
     * 12 hours (43200000 ms) of the last prompt, and whenever the charging count is odd: a count
     * of 6 shows it, a count of 7 does not.
     */
    private boolean showRateDialog() {
        if (PreferenceKeys.AppPreferences.RateUsPreferences.isRatedUsAlready()) {
            return false;
        }
        long showDeadLine = 12 * 60 * 60 * 1000L;
        if (System.currentTimeMillis() - PreferenceKeys.AppPreferences.RateUsPreferences.getRateLastGuideTime() < showDeadLine) {
            return false;
        }
        int count = PreferenceKeys.AppPreferences.ChargingCountPreferences.getChargingCount();
        if (count % 2 == 0) {
            // Built with threshold 4f. Separately, onRated marks the app as rated when the rate is
            // at least 4, which ends all future prompts through the first check above.
            RatingDialog ratingDialog = new RatingDialog.RatingDialogBuilder(this)
                    .setThreshold(4f)
                    .setType(1)
                    .setMessage(getString(R.string.feature_main_guide_rate_dialog_tip, count))
                    .setOnCommentListener(new RatingDialog.RatingDialogBuilder.OnCommentListener() {
                        @Override
                        public void onComment(String comment) {

                        }
                    })
                    .setOnNegativeListener(new RatingDialog.RatingDialogBuilder.OnNegativeListener() {
                        @Override
                        public void onNegative(RatingDialog dialog, float rate, boolean hasComment) {
                            AppLauncher.openMarket(AppContext.getContext());
                            dialog.dismiss();
                        }
                    })
                    .setOnFeedbackListener(new RatingDialog.RatingDialogBuilder.OnFeedbackListener() {
                        @Override
                        public void onFeedback(RatingDialog dialog, float rate, boolean hasComment) {
                            // Feedback opens FeedbackActivity with the source and the chosen rate
                            // as extras, then closes the dialog.
                            Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
                            intent.putExtra("ext_source", "main");
                            intent.putExtra("ext_rate", rate);
                            IntentUtils.startActivity(MainActivity.this, intent);
                            dialog.dismiss();
                        }
                    })
                    .setOnRatedListener(new RatingDialog.RatingDialogBuilder.OnRatedListener() {
                        @Override
                        public void onRated(float rate, boolean hasComment) {
                            Bundle bundle = new Bundle();
                            bundle.putFloat("rate", rate);
                            bundle.putString("type", "main");
                            AnalyticsTracker.getInstance().logEvent("feature_rate", bundle);
                            if (rate >= 4f) {
                                PreferenceKeys.AppPreferences.RateUsPreferences.setRatedUsAlready();
                            }
                        }
                    })
                    .create();
            // The last-prompt time is saved only when the dialog is actually shown, so a finishing
            // activity does not start the 12-hour wait.
            if (!isFinishing()) {
                ratingDialog.show();
                PreferenceKeys.AppPreferences.RateUsPreferences.setRateLastGuideTime();
                return true;
            }
        }
        return false;
    }

    /**
     * Reposting first keeps the 3-second cycle going. Between broadcasts, refresh is called on the
     * voltage, current and temperature rows, and the charge count is reloaded from preferences.
     */
    private void refreshData() {
        handler.postDelayed(refreshTask, 3000);
        voltageInfo.refresh();
        currentInfo.refresh();
        temperatureInfo.refresh();
        if (mTvChargeCount != null) {
            mTvChargeCount.setText(String.valueOf(PreferenceKeys.AppPreferences.ChargingCountPreferences.getChargingCount()));
        }
    }

    /**
     * Back first closes an open drawer and leaves the activity only when nothing was closed.
     * Before the idle setup creates drawerMenu, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (drawerMenu != null) {
            if (!drawerMenu.closeDrawerIfOpen()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Dispatches the four click targets wired in addInfoViews by view id; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_to_main:
                onClickBackToMain(view);
                break;
            case R.id.more:
                onClickMore(view);
                break;
            case R.id.setting:
                onClickVip(view);
                break;
            case R.id.start_charge:
                onClickStart(view);
                break;
        }
    }

    public void onClickBackToMain(View view) {
        if (drawerMenu != null) {
            drawerMenu.closeDrawerIfOpen();
        }
    }

    public void onClickMore(View view) {
        AnalyticsTracker.getInstance().logEvent("main_click_more");
        if (drawerMenu != null) {
            drawerMenu.openDrawer();
        }
    }

    /**
     * Opens the detection screen, then opens the drawer after one second through the activity's
     * handler.
     */
    public void onClickStart(View view) {
        AnalyticsTracker.getInstance().logEvent("main_click_charge");
        Intent intent = new Intent(this, ConsumeDetectActivity.class);
        IntentUtils.startActivity(this, intent);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (drawerMenu != null) {
                    drawerMenu.openDrawer();
                }
            }
        }, 1000);
    }

    /**
     * Goes to the subscription screen only when subscriptions are available and the user is not
     * yet subscribed; otherwise it opens the drawer.
     */
    public void onClickVip(View view) {
        AnalyticsTracker.getInstance().logEvent("main_click_vip");
        if (SubscriptionChecker.isSubscriptionAvailable() && !SubscriptionChecker.isSubscribed()) {
            startActivity(new Intent(this, SubscribeV3Activity.class));
        } else {
            if (drawerMenu != null) {
                drawerMenu.openDrawer();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binds the annotated views now, so they are set before the idle setup reads them.
        ButterKnife.bind(this);
        // The rest of setup waits until the main message queue is idle. Returning false removes
        // the handler, so setup runs once. Until then drawerMenu and the info views are null, which
        // is why callers check drawerMenu.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                MainActivity.this.initAfterLaunch();
                return false;
            }
        });
    }

    /**
     * Stops the refresh chain, unbinds the service, releases the drawer and unregisters the
     * receiver. unregisterReceiver throws for a receiver that was never registered, which happens
     * when the activity is destroyed before the idle setup ran, so that error is swallowed.
     * Finally the process is terminated.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshTask);
        serviceBinder.unbind();
        if (drawerMenu != null) {
            drawerMenu.release();
        }
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
        }
        System.exit(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Clears the paused flag, redisplays the drawer menu once it exists, and picks the VIP icon
     * text by subscription state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (drawerMenu != null) {
            drawerMenu.showMenu();
        }
        if (SubscriptionChecker.isSubscribed()) {
            mVipIcon.setText(R.string.iconfont_buy_vip);
        } else {
            mVipIcon.setText(R.string.iconfont_sm_vip_adfree);
        }
    }

    /**
     * Receives the update check result. The dialog appears only when the server's version code is
     * higher than the installed one; an equal or lower code is only logged. runOnUiThread posts
     * the dialog to the main thread whichever thread delivers the callback.
     */
    public class UpdateListener implements UpdateChecker.UpdateCallback {
        @Override
        public void onUpdateInfo(final UpdateInfo info) {
            if (AppVersionUtils.getVersionCode(AppContext.getContext()) >= info.getVersionCode()) {
                Logger.info("UpdateCheck", "No need update");
            } else {
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.buildDialog(new DialogUtils.DialogActions() {
                                @Override
                                public String getPositiveText() {
                                    return getString(R.string.common_update);
                                }

                                @Override
                                public String getNegativeText() {
                                    return getString(R.string.common_cancel);
                                }

                                @Override
                                public String getNeutralText() {
                                    return null;
                                }

                                @Override
                                public void onPositiveClick() {
                                    // Update opens the download URL through AppLauncher; cancel
                                    // and dismiss do nothing.
                                    AppLauncher.openUrl(MainActivity.this, info.getDownloadUrl(), "fcp");
                                }

                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public Context getContext() {
                                    return MainActivity.this;
                                }

                                @Override
                                public String getTitle() {
                                    // The title puts the new version name on a second line.
                                    return getString(R.string.update_tips_title) + "\n" + info.getVersionName();
                                }

                                @Override
                                public String getMessage() {
                                    return info.getMessage();
                                }
                            });
                        }
                    });
                }
            }
        }
    }
}
