/*
 * Concrete activity for the browser screen that fills in the annotated fields of
 * GeneralBrowserAty. onCreate reads the intent extras and then sets the layout. Each
 * setContentView fires the notifier, whose onViewChanged looks up the toolbar and web view and
 * runs initWebView. setIntent re-reads the extras so a later intent updates url and title, but by
 * itself it does not reload the page.
 */
package com.solsator.www.base.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.xfli_seller.wm.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneralBrowserAty_
    extends GeneralBrowserAty
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration made in init_ lands in this activity's own notifier only because that
        // notifier is installed as the current one; the previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the extras are read means initWebView, which runs from
        // onViewChanged, already sees url and title.
        setContentView(R.layout.ac_general_browser);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeneralBrowserAtyBuilder createIntentBuilder(Context context) {
        return new GeneralBrowserAtyBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first, non-repeated back press is routed to onBackPressed before
        // the normal key handling.
        if (SdkVersionHelper.getSdkInt()<5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        // The web view is looked up by R.id.webview, so the layout must use that id.
        webView = ((WebView) hasViews.findViewById(R.id.webview));
        initWebView();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("m_url")) {
                url = extras_.getString("m_url");
            }
            if (extras_.containsKey("m_title")) {
                title = extras_.getString("m_title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

}
