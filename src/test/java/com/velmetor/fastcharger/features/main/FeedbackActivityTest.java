/*
 * Robolectric tests of FeedbackActivity, opened with text, source and rating extras as the
 * settings rating dialog does. Submitting starts a chooser, for a result, that wraps a mail send
 * intent whose body carries the text plus a footer. Empty text or no network only shows a toast.
 * Subscribers get a marked subject, each resolved mail app gets its own intent, and clear empties
 * the box.
 */
package com.velmetor.fastcharger.features.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.EditText;

import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** As the rating dialog of the settings screen starts it. */
    private FeedbackActivity open() {
        Intent intent = new Intent(app, FeedbackActivity.class);
        intent.putExtra(FeedbackActivity.EXTRA_CONTENT, "It charges slowly");
        intent.putExtra(FeedbackActivity.EXTRA_SOURCE, "setting");
        // The rating is a float extra; the body's footer shows it as rate=2.0.
        intent.putExtra(FeedbackActivity.EXTRA_RATE, 2f);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static EditText content(Activity a) {
        return a.findViewById(R.id.feedback_content);
    }

    /**
     * Presses submit and returns the chooser, asserting that it was started for a result with
     * request code 1001.
     */
    private static Intent submit(FeedbackActivity a) {
        a.findViewById(R.id.nav_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        return started.intent;
    }

    /**
     * Builds the ResolveInfo that a package manager query returns for one mail app; only the
     * package and activity names are set.
     */
    private static ResolveInfo mailApp(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Compose";
        return info;
    }

    @Test
    public void submitSendsTheTextWithItsFooterToTheFeedbackAddress() {
        AccountManager accounts = AccountManager.get(app);
        // A non-address account is added first; the email box is expected to show the second
        // account's name, not simply the first account's.
        shadowOf(accounts).addAccount(new Account("Phone", "com.example.local"));
        shadowOf(accounts).addAccount(new Account("me@example.com", "com.example.mail"));
        FeedbackActivity activity = open();
        assertEquals("It charges slowly", content(activity).getText().toString());
        assertEquals("me@example.com", ((EditText) activity.findViewById(R.id.email_content)).getText().toString());

        Intent chooser = submit(activity);
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"feedback@vendor.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // The body holds the typed text on its first line, then footer lines such as src=setting
        // and rate=2.0 taken from the extras.
        assertTrue(body, body.startsWith("It charges slowly\n"));
        assertTrue(body, body.contains("\nsrc=setting\n"));
        assertTrue(body, body.contains("\nrate=2.0\n"));

        // Even a cancelled chooser toasts the success text followed by the result code, here 0.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.success) + " " + Activity.RESULT_CANCELED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitNeedsANetworkAndText() {
        FeedbackActivity activity = open();
        // Whitespace-only text counts as empty: the no-content toast shows and no chooser starts.
        content(activity).setText("  \n ");
        activity.findViewById(R.id.nav_button).performClick();
        assertEquals(app.getString(R.string.feedback_no_context), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        content(activity).setText("It charges slowly");
        // With a null active network, the same press toasts the no-internet message instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.nav_button).performClick();
        assertEquals(app.getString(R.string.feedback_forget_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSubscribersSubjectIsMarked() {
        // An owned subscription makes the subject gain a leading asterisk and a space.
        SubscriptionChecker.setOwned(true);
        Intent send = submit(open()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("* " + app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void eachMailAppGetsItsOwnCopy() {
        // Two mail apps answer a mailto send-to intent; the first one resolved becomes the
        // chooser's target, pinned to its package, and every other one goes into
        // EXTRA_INITIAL_INTENTS.
        Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@vendor.example"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailto, mailApp("com.example.mail.one"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailto, mailApp("com.example.mail.two"));

        Intent chooser = submit(open());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals("com.example.mail.one", target.getPackage());
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, initial.length);
        assertEquals("com.example.mail.two", ((Intent) initial[0]).getPackage());
    }

    @Test
    public void clearEmptiesTheText() {
        FeedbackActivity activity = open();
        // pos_button is the clear button; afterwards the box holds the empty string.
        activity.findViewById(R.id.pos_button).performClick();
        assertEquals("", content(activity).getText().toString());
    }
}
