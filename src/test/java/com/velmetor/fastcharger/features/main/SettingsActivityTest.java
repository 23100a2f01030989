/*
 * Drives the settings screen under Robolectric through the legacy preference API. Each test builds
 * the activity with setup(), taps preferences through the screen, then checks the preference
 * store, a toast, a dialog or the next started intent. Gated switches (usage access, subscription)
 * are tried twice, once refused and once allowed. A pause and resume sits between the two tries so
 * the activity re-reads the gate. Permission and subscription state are always set before the tap
 * they affect.
 */
package com.velmetor.fastcharger.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.base.subs.SubscribeV3Activity;
import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.preference.PreferenceKeys.AppPreferences;
import com.velmetor.fastcharger.pro.R;
import com.velmetor.fastcharger.ui.views.dialog.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Every key the screen must expose; the first test looks each one up and names the missing key
     * in the failure message.
     */
    private static final String[] KEYS = {"enable_screen_saver", "screen_saver_style_light_background",
            "auto_boost_charging", "auto_adjust_screenlight", "ai_charge_type", "auto_charge_alarm",
            "rate_us", "privacy_policy", "recommend"};

    private final Application app = RuntimeEnvironment.getApplication();

    /** As the drawer starts it: no extras. */
    private ActivityController<SettingsActivity> open() {
        // setup() runs create through resume and visible, so the preference screen is inflated and
        // clickable when this returns.
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
    }

    private static void tap(SettingsActivity a, Preference p) {
        // Clicking through the screen runs the same path as a user tap: a switch flips unless its
        // change listener refuses, and click listeners run.
        p.performClick(a.getPreferenceScreen());
    }

    private static SwitchPreference switchOf(SettingsActivity a, String key) {
        return (SwitchPreference) a.findPreference(key);
    }

    /**
     * The principle entry has no key, so it is found as the first top-level item without a key
     * that carries an intent; items nested in categories are not searched, and null comes back
     * when nothing matches.
     */
    private static Preference principleEntry(SettingsActivity a) {
        PreferenceScreen screen = a.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            if (p.getKey() == null && p.getIntent() != null) return p;
        }
        return null;
    }

    /**
     * Depth-first search of a view tree for the first RatingBar, returning null if there is none;
     * the tests use it instead of an id lookup.
     */
    private static RatingBar findRatingBar(View v) {
        if (v instanceof RatingBar) return (RatingBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RatingBar found = findRatingBar(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void opensWithItsEntriesAndTheAlarmOff() {
        SettingsActivity a = open().get();
        for (String key : KEYS) assertNotNull(key, a.findPreference(key));
        // principleEntry returns null when no entry matches, so a missing entry fails here with a
        // NullPointerException rather than an assertion.
        assertEquals(app.getString(R.string.main_setting_title_tec_principle), principleEntry(a).getTitle());
        assertFalse(switchOf(a, "auto_charge_alarm").isChecked());
    }

    @Test
    public void screenSaverSwitchIsWhatTheChargeReceiverReads() {
        SettingsActivity a = open().get();
        tap(a, switchOf(a, "enable_screen_saver"));
        // One tap turns the screen saver on, and the value reaches the shared preference reader,
        // not just the switch widget.
        assertTrue(AppPreferences.SettingsPreferences.isEnableScreenSaver());
    }

    @Test
    public void autoBoostNeedsUsageAccess() {
        // Usage access is refused through app ops before the activity is built, so the first tap
        // finds it missing.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<SettingsActivity> c = open();
        SwitchPreference boost = switchOf(c.get(), "auto_boost_charging");
        tap(c.get(), boost);
        // The refusal toast is the usage tips string formatted with the app name, followed by a
        // jump to the system usage access page.
        assertEquals(app.getString(R.string.main_guide_enable_usage_state_tips, app.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // Pausing and resuming lets the activity check usage access again; with access still
        // refused the switch stays off.
        c.pause().resume();
        assertFalse(boost.isChecked());

        // Once access is granted, the same tap keeps the switch on across the same pause and
        // resume.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tap(c.get(), boost);
        c.pause().resume();
        assertTrue(boost.isChecked());
    }

    @Test
    public void chargeAlarmIsForSubscribersOnly() {
        ActivityController<SettingsActivity> c = open();
        SwitchPreference alarm = switchOf(c.get(), "auto_charge_alarm");
        // Without a subscription the tap opens the subscribe screen with FLAG_ACTIVITY_NEW_TASK,
        // and the alarm preference stays off.
        tap(c.get(), alarm);
        Intent subscribe = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscribeV3Activity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue((subscribe.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(AppPreferences.SettingsPreferences.isAutoChargeAlarm());
        c.pause().resume();
        assertFalse(alarm.isChecked());

        // Once the subscription is owned the same tap stores the alarm as on, and a newly built
        // activity reads it back as checked.
        SubscriptionChecker.setOwned(true);
        tap(c.get(), alarm);
        assertTrue(AppPreferences.SettingsPreferences.isAutoChargeAlarm());
        assertTrue(switchOf(open().get(), "auto_charge_alarm").isChecked());
    }

    @Test
    public void aLowRatingSentAsFeedbackOpensFeedback() {
        SettingsActivity a = open().get();
        tap(a, a.findPreference("rate_us"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertTrue(dialog.isShowing());

        // Setting the rating on the bar alone triggers the dialog's choice, with no button
        // pressed. With 2 stars the user goes to feedback, tagged with source "setting" and the
        // rating, and the app is not marked as rated.
        findRatingBar(dialog.getWindow().getDecorView()).setRating(2f);
        Intent feedback = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("setting", feedback.getStringExtra(FeedbackActivity.EXTRA_SOURCE));
        assertEquals(2f, feedback.getFloatExtra(FeedbackActivity.EXTRA_RATE, 0), 0f);
        assertFalse(AppPreferences.RateUsPreferences.isRatedUsAlready());
    }

    @Test
    public void aRatingAtTheThresholdOpensThisAppsStorePageAndMarksItRated() {
        SettingsActivity a = open().get();
        tap(a, a.findPreference("rate_us"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With 4 stars the dialog opens the store page for this package, marks the app as rated
        // and dismisses itself.
        findRatingBar(dialog.getWindow().getDecorView()).setRating(4f);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains("id=" + app.getPackageName()));
        assertTrue(AppPreferences.RateUsPreferences.isRatedUsAlready());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPolicyAndRecommendOpenTheirPages() {
        SettingsActivity a = open().get();
        // Privacy policy opens a plain ACTION_VIEW on a fixed web page, while recommend opens the
        // store page of another package.
        tap(a, a.findPreference("privacy_policy"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://vendor.example/about/privacy-policy/", view.getDataString());

        tap(a, a.findPreference("recommend"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.example.vault"));
    }

    @Test
    public void principleEntryStartsTheTechnicalPrinciple() {
        SettingsActivity a = open().get();
        tap(a, principleEntry(a));
        assertEquals(TecPrincipleActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backReturnsToTheMainScreenOnlyWhenComingFromIt() {
        // Opened without extras, as from the drawer, back only finishes the screen and starts
        // nothing.
        SettingsActivity fromDrawer = open().get();
        fromDrawer.onBackPressed();
        assertTrue(fromDrawer.isFinishing());
        assertNull(shadowOf(fromDrawer).getNextStartedActivity());

        // With "from" set to SOURCE_MAIN, back starts MainActivity, passes the same source value
        // on and finishes.
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("from", SettingsActivity.SOURCE_MAIN);
        SettingsActivity fromMain = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        fromMain.onBackPressed();
        Intent main = shadowOf(fromMain).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(SettingsActivity.SOURCE_MAIN, main.getIntExtra("from", 0));
        assertTrue(fromMain.isFinishing());
    }
}
