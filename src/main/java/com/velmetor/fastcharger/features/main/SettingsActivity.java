/*
 * Shows the settings from setting_pref_xml and copies switch changes into
 * PreferenceKeys.AppPreferences.SettingsPreferences. onCreate reads the from extra, attaches the
 * shared change listener to six switches and three action rows, gives those rows the click
 * listener and then syncs the alarm switch with the subscription state. Two switches are gated:
 * auto boost needs usage access from Lollipop on, and the charge alarm needs a subscription.
 * onResume unchecks them when their condition no longer holds, and back from a non-default source
 * opens MainActivity first.
 */
package com.velmetor.fastcharger.features.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.widget.Toast;

import app.base.AppContext;
import app.base.util.AppLauncher;
import app.base.util.IntentUtils;

import com.base.subs.SubscribeV3Activity;
import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.analytics.AnalyticsTracker;
import com.velmetor.fastcharger.power.UsageAccessHelper;
import com.velmetor.fastcharger.preference.PreferenceKeys;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.dialog.RatingDialog;

public class SettingsActivity extends PreferenceActivity {
    /**
     * Set to this in onCreate and used by the click listener to start the privacy page intent.
     */
    private Context context;
    /**
     * True when the from extra is missing or equals SOURCE_DEFAULT; stays false when getIntent
     * returns null.
     */
    private boolean fromStartup;


    /**
     * Values of the from extra; SOURCE_MAIN is also the value onBackPressed sends to MainActivity.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_MAIN = 1;

    /**
     * Static, so it reaches no activity fields and uses AppContext for toasts and launches. Every
     * path returns true, so the Preference always accepts newValue; the gated switches are set
     * back by onResume after the usage access or subscribe screen returns.
     */
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A null value is accepted without touching any summary or stored setting.
            if (newValue == null) return true;
            String stringValue = newValue.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue gives -1 for a value not in the list, which clears the summary.
                int index = listPreference.findIndexOfValue(stringValue);
                // Set the summary to reflect the new value.
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

            } else if (preference instanceof SwitchPreference) {
                SwitchPreference switchPreference = (SwitchPreference) preference;
                // SwitchPreference passes a Boolean, which is unboxed here.
                boolean newBoolValue = (boolean) newValue;

                // Switch keys not listed here are accepted but not copied into
                // SettingsPreferences.
                switch (switchPreference.getKey()) {
                    case "enable_screen_saver":
                        PreferenceKeys.AppPreferences.SettingsPreferences.setEnableScreenSaver(newBoolValue);
                        break;
                    case "screen_saver_style_light_background":
                        PreferenceKeys.AppPreferences.SettingsPreferences.setScreenSaverStyleLightBackground(newBoolValue);
                        break;
                    case "auto_boost_charging":
                        // Below Lollipop the value is stored with no check. From Lollipop on,
                        // turning it on without usage access shows a tip and opens the usage
                        // access settings instead of storing true, while turning it off is stored
                        // as false.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            PreferenceKeys.AppPreferences.SettingsPreferences.setAutoBoostCharging(newBoolValue);
                        } else {
                            if (UsageAccessHelper.hasUsageAccess()) {
                                PreferenceKeys.AppPreferences.SettingsPreferences.setAutoBoostCharging(newBoolValue);
                            } else {
                                if (newBoolValue) {
                                    Toast.makeText(
                                            AppContext.getContext(),
                                            AppContext.getContext().getString(
                                                    R.string.main_guide_enable_usage_state_tips,
                                                    AppContext.getContext().getString(R.string.app_name)
                                            ),
                                            Toast.LENGTH_LONG).show();
                                    UsageAccessHelper.openUsageAccessSettings(AppContext.getContext());
                                } else {
                                    PreferenceKeys.AppPreferences.SettingsPreferences.setAutoBoostCharging(false);
                                }
                            }
                        }
                        break;
                    case "auto_adjust_screenlight":
                        PreferenceKeys.AppPreferences.SettingsPreferences.setAutoAdjustScreenlight(newBoolValue);
                        break;
                    case "ai_charge_type":
                        PreferenceKeys.AppPreferences.SettingsPreferences.setAiChargeType(newBoolValue);
                        break;

                    case "auto_charge_alarm":
                        // Without a subscription nothing is stored and the subscribe screen opens
                        // instead.
                        if (SubscriptionChecker.isSubscribed()) {
                            PreferenceKeys.AppPreferences.SettingsPreferences.setAutoChargeAlarm(newBoolValue);
                        } else {
                            Intent subscribeIntent = new Intent(AppContext.getContext(), SubscribeV3Activity.class);
                            IntentUtils.startActivity(AppContext.getContext(), subscribeIntent);
                        }
                        break;
                }
            } else {
                // For other preference types, just set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }

            return true;
        }
    };

    /**
     * Returns false in every path, so the click is not reported as handled and the Preference's
     * default click handling still runs.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            // Rows without a key are ignored.
            if (TextUtils.isEmpty(key)) return false;

            if (key.equals("rate_us")) {
                showRatingDialog();
            } else if (key.equals("privacy_policy")) {
                Uri uri = Uri.parse("https://vendor.example/about/privacy-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                IntentUtils.startActivity(context, intent);
            } else if (key.equals("recommend")) {
                AppLauncher.openStorePage(AppContext.getContext(), "com.example.vault", "setting");
            }

            return false;
        }
    };


    /**
     * Each of the three action rows gets both listeners, so all three keys must exist in
     * setting_pref_xml.
     */
    private void setupClickListeners() {
        Preference rateUsButton = findPreference("rate_us");
        bindChangeListener(rateUsButton);
        bindClickListener(rateUsButton);

        Preference privacyPoliciesButton = findPreference("privacy_policy");
        bindChangeListener(privacyPoliciesButton);
        bindClickListener(privacyPoliciesButton);

        Preference recommendButton = findPreference("recommend");
        bindChangeListener(recommendButton);
        bindClickListener(recommendButton);
    }

    private void bindChangeListener(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

    }

    /**
     * The switch shows checked only when the user is subscribed and the stored alarm flag is true;
     * a stored true without a subscription shows unchecked.
     */
    private void updateAlarmSwitch() {
        boolean isAlarm = SubscriptionChecker.isSubscribed() && PreferenceKeys.AppPreferences.SettingsPreferences.isAutoChargeAlarm();
        SwitchPreference alarmSwitch = (SwitchPreference) findPreference("auto_charge_alarm");
        alarmSwitch.setChecked(isAlarm);
    }

    private void bindClickListener(Preference preference) {
        preference.setOnPreferenceClickListener(preferenceClickListener);
    }

    private void showRatingDialog() {
        // The builder gets a threshold of 4 and theme 1; the comment listener does nothing.
        new RatingDialog.RatingDialogBuilder(this)
                .setThreshold(4f)
                .setTheme(1)
                .setOnCommentListener(new RatingDialog.RatingDialogBuilder.OnCommentListener() {
                    @Override
                    public void onComment(String comment) {

                    }
                })
                .setOnNegativeListener(new RatingDialog.RatingDialogBuilder.OnNegativeListener() {
                    @Override
                    public void onNegative(RatingDialog ratingDialog, float rating, boolean comment) {
                        // The negative choice opens the market page through AppLauncher and closes
                        // the dialog.
                        AppLauncher.openMarket(AppContext.getContext());
                        ratingDialog.dismiss();
                    }
                })
                .setOnFeedbackListener(new RatingDialog.RatingDialogBuilder.OnFeedbackListener() {
                    @Override
                    public void onFeedback(RatingDialog ratingDialog, float rating, boolean comment) {
                        // Open feedback activity
                        Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                        // Passes the source tag and the chosen rating to FeedbackActivity, which
                        // writes them into the e-mail footer.
                        intent.putExtra(FeedbackActivity.EXTRA_SOURCE, "setting");
                        intent.putExtra(FeedbackActivity.EXTRA_RATE, rating);
                        IntentUtils.startActivity(SettingsActivity.this, intent);
                        ratingDialog.dismiss();
                    }
                })
                .setOnRatedListener(new RatingDialog.RatingDialogBuilder.OnRatedListener() {
                    @Override
                    public void onRated(float rating, boolean comment) {
                        Bundle bundle = new Bundle();
                        bundle.putFloat("rate", rating);
                        bundle.putString("type", "main");
                        AnalyticsTracker.getInstance().logEvent("feature_rate", bundle);
                        // Every rating is logged as a feature_rate event; only 4 or above marks
                        // the user as already rated, so 3.5 is logged but not marked.
                        if (rating >= 4) {
                            PreferenceKeys.AppPreferences.RateUsPreferences.setRatedUsAlready();
                        }
                    }
                })
                .build()
                .show();

    }


    @Override
    public void onBackPressed() {
        // From the default source back only closes this screen; otherwise it first starts
        // MainActivity with from set to SOURCE_MAIN and then finishes.
        if (fromStartup) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
            intent.putExtra("from", SOURCE_MAIN);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_pref_xml);

        if (getIntent() != null) {
            // A missing extra counts as SOURCE_DEFAULT, so fromStartup is true unless a non-zero
            // from value was passed.
            fromStartup = getIntent().getIntExtra("from", SOURCE_DEFAULT) == SOURCE_DEFAULT;
        }

        context = this;

        bindChangeListener(findPreference("enable_screen_saver"));
        bindChangeListener(findPreference("screen_saver_style_light_background"));
        bindChangeListener(findPreference("auto_boost_charging"));
        bindChangeListener(findPreference("auto_adjust_screenlight"));
        bindChangeListener(findPreference("ai_charge_type"));
        bindChangeListener(findPreference("auto_charge_alarm"));


        setupClickListeners();

        // Runs last, after the preferences are inflated, so the alarm switch matches the
        // subscription state when the screen opens.
        updateAlarmSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Usage access can change while away, make sure the switch is always matching.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!UsageAccessHelper.hasUsageAccess()) {
                // turn off.
                SwitchPreference sp = (SwitchPreference) findPreference("auto_boost_charging");
                sp.setChecked(false);
            }
        }

        // Keeps the alarm switch off for users who return from the subscribe screen without a
        // subscription.
        if (!SubscriptionChecker.isSubscribed()) {
            SwitchPreference sp = (SwitchPreference) findPreference("auto_charge_alarm");
            sp.setChecked(false);
        }
    }
}
