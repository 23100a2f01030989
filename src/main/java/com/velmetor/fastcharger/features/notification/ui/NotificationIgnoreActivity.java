/*
 * Shows the installed apps for the notification ignore list. onCreate sets the title and the list
 * view, then binds to the NotificationDataInterface service. Only once the service connects are
 * the app lister and adapter built and a background thread started to load the apps. Loaded
 * results are posted to the UI thread, where they replace the shared apps list, get sorted,
 * animate in and hide the loading view. The binding is released in onDestroy.
 */
package com.velmetor.fastcharger.features.notification.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;

import app.base.util.Logger;
import app.ipc.ChargeServiceConnector;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.applist.InstalledAppLister;
import com.velmetor.fastcharger.applist.NotificationDataInterface;
import com.velmetor.fastcharger.features.notification.data.IgnoreAppItem;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.util.ArrayList;

public class NotificationIgnoreActivity extends CommonTitleActivity {
    /**
     * Created in startScan after the service connects; null before that.
     */
    InstalledAppLister appLoader;
    private static final long ANIMATION_DURATION = 200;

    /**
     * Passed to appAdapter in startScan, so ScanResultRunnable refills the same list the adapter
     * was built with.
     */
    ArrayList<IgnoreAppItem> apps = new ArrayList<>();
    NotificationAdapter appAdapter;
    private ListView listView;

    private ChargeServiceConnector connection = new ChargeServiceConnector();

    /**
     * Null until onConnected; both the lister and the adapter take it.
     */
    private NotificationDataInterface service;

    /**
     * Taken at the start of onCreate on the elapsed-realtime clock; the log lines report bind and
     * scan times relative to it.
     */
    long startTime;

    @Override
    public void onBackPressed() {

        // Back leads to SysNotificationsActivity only when listener access is granted and
        // notification protection is on; otherwise the normal back behavior runs.
        if (NotificationListenerChecker.isNotificationListenerEnabled(this) && PreferenceKeys.AppPreferences.NotificationProtectPreferences.isNotificationProtectEnabled()) {
            startActivity(new Intent(this, SysNotificationsActivity.class));
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting_layout);
        startTime = SystemClock.elapsedRealtime();
        setTitleWithListener(getString(R.string.feature_notification_ignore_apps), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onTitleAction(CommonTitleLayout.TitleAction action) {

            }
        });
        listView = (ListView) findViewById(R.id.data_listview);
        listView.setDivider(null);

        bindIgnoreService();
    }

    private void bindIgnoreService() {
        connection.bind(NotificationDataInterface.class.getName(), new ChargeServiceConnector.ConnectionCallback() {
            @Override
            public void onUnavailable() {

            }

            @Override
            public void onDisconnected(ComponentName name) {

            }

            @Override
            public void onConnected(IBinder binder) {
                Logger.info(NotificationIgnoreActivity.class.getSimpleName(), "bind success " + (SystemClock.elapsedRealtime() - startTime));
                service = NotificationDataInterface.Stub.asInterface(binder);

                if (service == null){
                    // A binder that yields no interface is treated as fatal.
                    throw new RuntimeException("Can not connect to server");
                }

                // Scanning waits for the connection because the lister and the adapter both need
                // the service.
                startScan();
            }
        });
    }

    class ScanThread extends Thread {
        final NotificationIgnoreActivity activity;

        ScanThread(NotificationIgnoreActivity activity, String name) {
            super(name);
            this.activity = activity;
        }

        @Override
        public void run() {
            Logger.info(NotificationIgnoreActivity.class.getSimpleName(), "app scan " + (SystemClock.elapsedRealtime() - activity.startTime));
            // loadApps is called on this background thread, and its results come back through
            // ScanCallback.
            appLoader.loadApps(0, new ScanCallback(this));
            Logger.info(NotificationIgnoreActivity.class.getSimpleName(), "app scan end " + (SystemClock.elapsedRealtime() - activity.startTime));
        }

        class ScanCallback implements InstalledAppLister.ResultCallback {
            ScanThread scanThread;

            ScanCallback(ScanThread scanThread) {
                this.scanThread = scanThread;
            }

            class ScanResultRunnable implements Runnable {
                ScanCallback scanCallback;
                ArrayList<IgnoreAppItem> results;

                ScanResultRunnable(ScanCallback scanCallback, ArrayList<IgnoreAppItem> results) {
                    this.scanCallback = scanCallback;
                    this.results = results;
                }

                @Override
                public void run() {
                    // Clearing and refilling keeps the same list object the adapter holds;
                    // sortItems then orders it.
                    scanCallback.scanThread.activity.apps.clear();
                    scanCallback.scanThread.activity.apps.addAll(results);
                    scanCallback.scanThread.activity.appAdapter.sortItems();

                    scanCallback.scanThread.activity.playListAnimation();
                    scanCallback.scanThread.activity.findViewById(R.id.loading).setVisibility(View.GONE);
                }
            }

            @Override
            public void onResult(ArrayList<IgnoreAppItem> results) {
                // Results are moved to the UI thread because they change the list and its views.
                scanThread.activity.runOnUiThread(new ScanResultRunnable(this, results));
            }
        }
    }

    /**
     * Each row fades from 0.8 to full alpha and scales from 80% around its center over 200 ms; the
     * 0.2 delay staggers the rows by 0.2 × 200 = 40 ms.
     */
    final void playListAnimation() {
        // Set up an animation for the list when it appears
        AnimationSet set = new AnimationSet(false);

        Animation alpha = new AlphaAnimation(0.8f, 1.0f);
        alpha.setDuration(ANIMATION_DURATION);
        set.addAnimation(alpha);

        Animation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(ANIMATION_DURATION);
        set.addAnimation(scale);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.2f);
        controller.setInterpolator(new AccelerateDecelerateInterpolator());

        controller.setAnimation(set);
        listView.setLayoutAnimation(controller);
        listView.startLayoutAnimation();
    }

    private void startScan() {
        // Builds the lister and adapter around the connected service before the scan thread
        // starts, since ScanResultRunnable uses appAdapter.
        appLoader = new InstalledAppLister(this, service);
        appAdapter = new NotificationAdapter(this, service, apps);
        listView.setAdapter(appAdapter);
        new ScanThread(this, "Notification App Scan").start();
    }

    private void unbindIgnoreService(){
        connection.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service binding taken in onCreate.
        unbindIgnoreService();
    }
}
