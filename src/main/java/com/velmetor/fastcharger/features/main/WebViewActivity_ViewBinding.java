/*
 * Looks up the web view and loading layout of a WebViewActivity by resource id and stores them in
 * its fields, then clears both fields on unbind. The one-argument constructor searches the
 * activity window's decor view, so it must run after the content view is set; each lookup throws
 * if its id is missing.
 */
package com.velmetor.fastcharger.features.main;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmetor.fastcharger.pro.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewActivity target = this.target;
        // unbind works once: the first call nulls target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.mLoadingView = null;
    }
}
