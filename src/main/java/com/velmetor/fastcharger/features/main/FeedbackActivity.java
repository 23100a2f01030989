/*
 * Collects a feedback message and a reply address, then passes them to an e-mail app through a
 * chooser. onCreate sets the layout, binds the views in initViews and then fills the message,
 * source and rating from the launching Intent. A submit tap checks the network and the text,
 * appends a device and app footer in composeFeedbackEmail and hands the result to sendEmail, which
 * builds the chooser with buildEmailChooser. The chooser is started for a result with request code
 * 1001, and onActivityResult shows a toast when that code returns.
 */
package com.velmetor.fastcharger.features.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.base.util.AccountUtils;
import app.base.util.IntentUtils;
import app.base.util.NetworkUtils;

import com.base.subs.SubscriptionChecker;
import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class FeedbackActivity extends CommonTitleActivity implements View.OnClickListener {

    /**
     * Extra keys read in onCreate; SettingsActivity sets EXTRA_SOURCE and EXTRA_RATE before it
     * starts this screen.
     */
    public static final String EXTRA_CONTENT = "ext_content";
    public static final String EXTRA_SOURCE = "ext_source";
    public static final String EXTRA_RATE = "ext_rate";

    /**
     * The EditText boxes for the feedback message and the reply e-mail
     */
    private EditText feedbackContentEdit, emailContentEdit;


    /**
     * Generic source of this feedback
     */
    private String source;

    /**
     * Rating passed in along with this feedback
     */
    private float rate;

    /**
     * Bottom button layout
     */
    private BottomButtonLayout bottomButtons;

    /**
     * Makes one copy of sendIntent for each app that answers a mailto query for the address, each
     * pinned to that app's package. With three such apps, the first copy becomes the chooser's
     * main target and the other two go in EXTRA_INITIAL_INTENTS; with none, the chooser wraps the
     * unpinned sendIntent so any app taking its type can be picked.
     */
    private static Intent buildEmailChooser(Context context, Intent sendIntent, String emailAddress,
                                            String titleString) {
        Stack<Intent> mIntents = new Stack<>();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        final List<ResolveInfo> emailAppsInfoList = context.getPackageManager()
                .queryIntentActivities(emailIntent, 0);
        if (emailAppsInfoList != null) {
            for (ResolveInfo info : emailAppsInfoList) {
                Intent intent = new Intent(sendIntent);
                intent.setPackage(info.activityInfo.packageName);
                mIntents.add(intent);
            }
        }

        // If there are no specific apps (i.e. Gmail, Yahoo mail), let the user choose.
        // Otherwise, show the intent chooser with shortlisted apps.
        if (!mIntents.isEmpty()) {
            // remove(0) takes the first match out before the rest are turned into an array, so
            // that app does not appear twice in the chooser.
            final Intent chooserIntent = Intent.createChooser(mIntents.remove(0), titleString);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, mIntents.toArray(new Parcelable[]{}));
            return chooserIntent;
        } else {
            return Intent.createChooser(sendIntent, titleString);
        }
    }

    /**
     * Fills an ACTION_SEND intent, leaving out the subject and text when empty and the attachment
     * when null or not on disk, then starts the chooser for a result. Any exception, including a
     * failed cast of context to Activity, is only logged, so the user gets no message when sending
     * cannot start.
     */
    private static void sendEmail(Context context, String email, String subject, String content,
                                  @Nullable File attachment) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // The wildcard type keeps the intent open to apps that accept ACTION_SEND; the mailto
            // query in buildEmailChooser is what narrows the list.
            sendIntent.setType("*/*");

            if (!TextUtils.isEmpty(subject)) {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            if (!TextUtils.isEmpty(content)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            }

            if (attachment != null && attachment.exists()) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachment));
            }

            // 1001 must match the request code checked in onActivityResult.
            IntentUtils.startActivityForResult((Activity) context, buildEmailChooser(context, sendIntent, email, "Send Email"), 1001);
        } catch (Exception e) {
            Log.e("sendEmail", e.toString());
        }
    }

    /**
     * Puts blank lines and then a footer with locale, device, source, rating, version and the reply
     * address after the user's text. For example "lan=US-en" is country then language. A missing
     * source prints "src=null" and a missing rate prints "rate=0.0".
     */
    private void composeFeedbackEmail(String message) {
        String country = Locale.getDefault().getCountry();
        String lan = Locale.getDefault().getLanguage();
        String brand = Build.BRAND;
        String model = Build.MODEL;

        // The reply address is read from its box at send time, so edits made after onCreate end up
        // in the footer.
        message = message + "\n\n\n\n\n\n\n\n\n\n\n----------------------------------\n"
                + "lan=" + country + "-" + lan + "\n"
                + "device=" + brand + "-" + model + "\n"
                + "src=" + source + "\n"
                + "rate=" + rate + "\n"
                + "version=50855\n"
                + "email=" + emailContentEdit.getText() + "\n"
                + "----------------------------------\n";

        String targetEmail = "feedback@vendor.example";
        StringBuilder subject = new StringBuilder();
        // Subscribed users get the subject prefixed with an asterisk and a space before the app
        // name, so their mail can be told apart.
        if (SubscriptionChecker.isSubscribed()) {
            subject.append("* ");
        }
        subject.append(getString(R.string.app_name));

        sendEmail(this, targetEmail, subject.toString(), message, null);
    }


    private void submitFeedback(String message) {
        composeFeedbackEmail(message);
    }

    /**
     * Must run after setContentView, since every view here comes from findViewById. The reply box
     * is prefilled with the account e-mail from AccountUtils, which the user can overwrite.
     */
    public void initViews() {
        setTitleWithListener(getString(R.string.feature_feedback_title), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onActionClick(CommonTitleLayout.TitleAction titleAction) {
            }
        });

        feedbackContentEdit = (EditText) findViewById(R.id.feedback_content);
        emailContentEdit = (EditText) findViewById(R.id.email_content);
        bottomButtons = (BottomButtonLayout) findViewById(R.id.bottom_button_layout);
        bottomButtons.showMultiButton();
        bottomButtons.setButtonTexts(getString(R.string.clear), getString(R.string.feature_feedback_submit));
        // One listener for the whole bottom layout; onClick tells the two buttons apart by view
        // id.
        bottomButtons.setOnClickListener(this);
        emailContentEdit.setText(AccountUtils.getAccountEmail());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the chooser started in sendEmail uses 1001; the toast shows the success text
        // followed by the raw result code.
        if (requestCode == 1001) {
            Toast.makeText(getApplicationContext(), getString(R.string.success) + " " + resultCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // nav_button sends the feedback after the checks below; pos_button empties the message
        // box.
        if (v.getId() == R.id.nav_button) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                String value = feedbackContentEdit.getText().toString();
                // Text made only of spaces counts as empty and shows the no-content toast; when it
                // passes, the untrimmed text is what gets sent.
                if (value.trim().length() > 0) {
                    submitFeedback(feedbackContentEdit.getText().toString());
                    // Keeps the soft keyboard hidden while the e-mail chooser takes over.
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    );
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.feedback_no_context), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.feedback_forget_internet), Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.pos_button) {
            feedbackContentEdit.setText("");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        initViews();

        // Must follow initViews, which binds feedbackContentEdit. A missing content
        // extra leaves the box empty, a missing source leaves null, and a missing rate gives 0.
        Intent intent = getIntent();
        if (intent != null) {
            String content = intent.getStringExtra(EXTRA_CONTENT);
            if (!TextUtils.isEmpty(content)) {
                feedbackContentEdit.setText(content);
            }

            source = intent.getStringExtra(EXTRA_SOURCE);
            rate = intent.getFloatExtra(EXTRA_RATE, 0);
        }

        // Keeps the keyboard hidden on entry even when the message box was prefilled from
        // EXTRA_CONTENT.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
    }
}
