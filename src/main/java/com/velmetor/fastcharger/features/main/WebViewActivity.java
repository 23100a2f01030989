/*
 * The two views come from @BindView fields, so they must be bound by the time onCreate uses them
 * after setContentView. onCreate sets the title with a back action, attaches a WebViewClient, then
 * starts the load.
 */
package com.velmetor.fastcharger.features.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.velmetor.fastcharger.commons.CommonTitleActivity;
import com.velmetor.fastcharger.pro.R;
import com.pelvivel.base.ui.view.CommonTitleLayout;

/** Shows the page of the "url" extra under the "title" extra, with a loading view until it finishes. */
public class WebViewActivity extends CommonTitleActivity {
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.loading_layout)
    View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setTitleWithListener(getIntent().getStringExtra("title"), new CommonTitleLayout.OnTitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

        // Setting a WebViewClient keeps link navigation inside this WebView. It is attached before
        // loadUrl, so the first page's onPageFinished is caught.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for example on redirects; setting GONE
                // again has no further effect.
                mLoadingView.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
