/*
 * Base activity for the app's screens. onCreate drops the title bar, sets the theme and status-bar
 * colour, and logs a "feature_pv" analytics event carrying the screen's class name. From onStart
 * to onStop the activity listens for the close-system-dialogs broadcast. A "homekey" reason calls
 * onHomePressed, which subclasses override, and then listening stops until the next onStart.
 * setContentView with a layout ID also binds ButterKnife views.
 */
package com.velmetor.fastcharger.commons;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.velmetor.fastcharger.analytics.AnalyticsTracker;
import com.velmetor.fastcharger.pro.R;

public abstract class BaseActivity extends AppCompatActivity {

    private final static int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    private final static int FLAG_TRANSLUCENT_NAVIGATION = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

    private final BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver();
    /**
     * Records whether registration was attempted, so the start/stop pairs and the receiver's own
     * unregister do not repeat the call.
     */
    private boolean receiverRegistered = false;

    private void registerHomeReceiver() {
        if (!receiverRegistered) {
            try {
                final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                registerReceiver(homeKeyReceiver, homeFilter);
            } catch (final Exception ignored) {
            }
            // Set even when registerReceiver threw, so the next unregister still runs and any
            // failure there is swallowed.
            receiverRegistered = true;
        }
    }

    private void unregisterHomeReceiver() {
        if (receiverRegistered) {
            try {
                unregisterReceiver(homeKeyReceiver);
            } catch (final Exception ignored) {
            }
            receiverRegistered = false;
        }
    }

    /**
     * Called when the user hits the Home
     */
    protected void onHomePressed() {
        Log.i(this.getClass().getSimpleName(), "Home pressed.");
        // override this method
    }

    /**
     * Acts only on Lollipop and later, and styles the window returned by getWindow(). Translucency
     * is cleared and system-bar background drawing enabled so that setStatusBarColor takes effect.
     */
    public void applyStatusBarStyle(BaseActivity activity) {
        if (activity != null) {
            if (activity instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final Window win = getWindow();
                    win.clearFlags(FLAG_TRANSLUCENT_STATUS);
                    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    win.setStatusBarColor(getResources().getColor(R.color.common_title_bg));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set. This call therefore runs
        // ahead of super.onCreate and before a subclass calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        applyStatusBarStyle(this);
        // Each onCreate logs one page-view event, so a recreated activity, for example after
        // rotation, logs again.
        Bundle params = new Bundle();
        params.putString("page", getClass().getSimpleName());
        AnalyticsTracker.getInstance().logEvent("feature_pv", params);
        Log.d("BaseActivity", getClass().getSimpleName());
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    protected void onDestroy() {
        this.overridePendingTransition(0, 0);// cancel default animation
        super.onDestroy();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    protected void onPause() {
        this.overridePendingTransition(0, 0);// cancel default animation
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the receiver listens only between start and stop.
        registerHomeReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterHomeReceiver();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after the layout is inflated lets ButterKnife find the annotated views. The
        // other setContentView overloads are not overridden here and do not bind.
        ButterKnife.bind(this);
    }

    private class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                BaseActivity.this.onHomePressed();
                // After a Home press the receiver removes itself. receiverRegistered becomes
                // false, so onStop skips unregistering and the next onStart registers again.
                BaseActivity.this.unregisterHomeReceiver();
            }
        }

    }

}
