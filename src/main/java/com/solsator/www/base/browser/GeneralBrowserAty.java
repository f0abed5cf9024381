/*
 * Shows a web page in a WebView under a toolbar, with the page address and toolbar title taken
 * from intent extras. The generated subclass reads the extras and calls initWebView once the
 * layout's views are bound. Back key presses walk the WebView's history before leaving the screen.
 */
package com.solsator.www.base.browser;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.xfli_seller.wm.R;

import com.solsator.www.base.view.BaseAty;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ac_general_browser)
public class GeneralBrowserAty extends BaseAty {
    @Extra
    String url;
    @Extra
    String title;

    @ViewById
    Toolbar toolbar;
    @ViewById
    WebView webView;

    @AfterViews
    void initWebView() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = initActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title == null ? "" : title);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new BrowserWebViewClient());
        // A missing url loads an empty string rather than passing null to the WebView.
        webView.loadUrl(url == null ? "" : url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through page history, and the activity handles the key only when there
        // is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
