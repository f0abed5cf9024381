/*
 * Loads every link the page follows in this same WebView, returning true so the WebView does not
 * load it a second time.
 */
package com.solsator.www.base.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
