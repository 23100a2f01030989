/*
 * Chooses how to dismiss the keyguard by API level. From API 26 it asks KeyguardManager directly,
 * on behalf of the calling activity. Below API 26 it launches this activity, whose onCreate sets
 * the dismiss flag on its own window and then finishes.
 */
package com.velmetor.fastcharger.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Asks the system to dismiss the keyguard. Below API 26 this translucent screen does it by its
 * window flag and closes at once.
 */
public class DismissKeyguardActivity extends Activity {

    public static void dismissKeyguard(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            // The callback overrides none of its methods, so the outcome of the dismissal is
            // ignored.
            keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
            });
        } else {
            activity.startActivity(new Intent(activity, DismissKeyguardActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag must be on the window before finish(), because the flag is what makes the
        // dismiss request.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        finish();
    }
}
