/*
 * Checks the web view screen. The "url" and "title" extras choose the page to load and the title,
 * which is shown upper-cased. The loading overlay stays visible until the web view client reports
 * the page finished.
 */
package com.velmetor.fastcharger.features.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmetor.fastcharger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheTitleAndLoadsTheUrlUntilThePageFinishes() {
        // The drawer's privacy-policy entry
        String url = "https://vendor.example/about/privacy-policy/";
        Intent intent = new Intent(app, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", app.getString(R.string.settings_privacy_policy));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // The activity's mWebView field is read directly; its shadow records the last URL handed
        // to loadUrl.
        assertEquals(url, shadowOf(activity.mWebView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.settings_privacy_policy).toUpperCase(),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        View loading = activity.findViewById(R.id.loading_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Robolectric never loads pages, so the test calls onPageFinished on the client the
        // activity registered; that hides the loading overlay.
        shadowOf(activity.mWebView).getWebViewClient().onPageFinished(activity.mWebView, url);
        assertEquals(View.GONE, loading.getVisibility());
    }
}
