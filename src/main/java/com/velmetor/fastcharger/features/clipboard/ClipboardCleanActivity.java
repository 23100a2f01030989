/*
 * Shows the text of the current primary clipboard clip and lets the user clear it, then moves on
 * to the result page. On create, if there is no clip, or the first item's text is empty or only
 * whitespace, it opens NewResultPageActivity with num_cleaned 0 and finishes at once. Otherwise it
 * shows the trimmed text with the clean button. Tapping that button replaces the primary clip with
 * an empty plain-text clip, switches to the empty-state view and opens the result page with
 * num_cleaned 1.
 */
package com.velmetor.fastcharger.features.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.ads.core.AdLoadManager;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.features.resultpage.NewResultPageActivity;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.BottomButtonLayout;
import com.pelvivel.base.ui.view.CommonTitleLayout;

public class ClipboardCleanActivity extends CommonTitleActivity {

    private BottomButtonLayout bottomButton;
    private ClipboardManager clipboardManager;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_clean);

        setTitleWithListener(getString(R.string.feature_clipboard_title), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onActionClick(CommonTitleLayout.TitleAction action) {

            }
        });

        contentText = (TextView) findViewById(R.id.clipboard_content);
        // Lets long clipboard text scroll inside the view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        bottomButton = (BottomButtonLayout) findViewById(R.id.layout_bottom_btn);
        bottomButton.setSingleButtonText(getString(R.string.clean_all));

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clip is overwritten with empty plain text rather than removed.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("text_label", ""));

                contentText.setVisibility(View.GONE);
                findViewById(R.id.layout_bottom_btn).setVisibility(View.GONE);
                findViewById(R.id.no_clipboard_content).setVisibility(View.VISIBLE);

                Intent intent = new Intent(ClipboardCleanActivity.this, NewResultPageActivity.class);
                intent.putExtra("num_cleaned", 1);
                intent.putExtra("come_from", NewResultPageActivity.FROM_CLIPBOARD);
                startActivity(intent);
                finish();
            }
        });

        // The preload runs before the clipboard check, so it happens even when the page closes
        // right away.
        AdLoadManager.getInstance().preloadAd(2);

        ClipData clipData = clipboardManager.getPrimaryClip();
        // The empty state is shown by default; only the non-empty branch below hides it.
        findViewById(R.id.no_clipboard_content).setVisibility(View.VISIBLE);

        if(clipData != null){
            // Only the first item of the clip is examined. Its text is trimmed both for the
            // emptiness test and for display, so a clip holding only spaces counts as empty.
            ClipData.Item item =  clipData.getItemAt(0);
            CharSequence text = item.getText();
            if(item != null && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim())){
                contentText.setText(text.toString().trim());
                contentText.setVisibility(View.VISIBLE );

                findViewById(R.id.layout_bottom_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.no_clipboard_content).setVisibility(View.GONE);
                // Returning here skips the result-page launch used for the empty case.
                return;
            }

            // Reached when a clip exists but its first item has no visible text.
            Intent intent = new Intent(ClipboardCleanActivity.this, NewResultPageActivity.class);
            intent.putExtra("num_cleaned", 0);
            intent.putExtra("come_from", NewResultPageActivity.FROM_CLIPBOARD);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(ClipboardCleanActivity.this, NewResultPageActivity.class);
            intent.putExtra("num_cleaned", 0);
            intent.putExtra("come_from", NewResultPageActivity.FROM_CLIPBOARD);
            startActivity(intent);
            finish();
        }
    }
}
