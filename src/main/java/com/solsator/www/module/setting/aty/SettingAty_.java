/*
 * Wires SettingAty to the platform: it injects preferences, the REST client and beans before the
 * activity is created, binds views and click listeners once a layout is set, and moves the
 * background and UI-thread methods onto their threads. onCreate swaps in this instance's view
 * notifier while injecting, so the listener registered in injectFields lands on it. Each
 * setContentView overload then fires that notifier, which calls onViewChanged to look up views,
 * attach click handlers and finally run setupViews. Activity results with request code 10 go to
 * onPrintSettingResult.
 */
package com.solsator.www.module.setting.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.crypto.ResponseChecker_;
import com.solsator.www.net.api.SellerRestClient;
import com.solsator.www.net.handler.RestErrorHandler2_;

import lanritra.unity.Version;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingAty_ extends SettingAty
        implements HasViews, OnViewChangedListener {

    /**
     * Holds listeners registered during injection and notifies them each time content is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made while injecting and during super.onCreate go to viewNotifier; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here goes through the overridden setContentView, which triggers
        // onViewChanged and so setupViews.
        setContentView(R.layout.ac_setting);
    }

    private void injectFields(Bundle savedInstanceState) {
        // All fields are assigned before initRestClient at the end, since it uses both restClient
        // and restErrorHandler.
        prefs = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new SellerRestClient(this);
        versionChecker = ResponseChecker_.getInstance_(this);
        session = SessionHolder.getInstance(this);
        restErrorHandler = RestErrorHandler2_.getInstance_(this);
        initRestClient();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Static entry point for starting this activity; see SettingAtyIntentBuilder.
     */
    public static SettingAtyIntentBuilder intentBuilder(Context context) {
        return new SettingAtyIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only below SDK 5 is the back key turned into onBackPressed here, and only for a
                // press that is not a repeat; the event then goes to super in every case.
                if (SdkVersionHelper.getSdkInt() < 5) {
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks an id; that field stays null and the
        // matching listener below is skipped.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        tryListenLayout = hasViews.findViewById(R.id.ll_try_listen);
        notifyText = ((TextView) hasViews.findViewById(R.id.tv_notify));
        cacheSizeText = ((TextView) hasViews.findViewById(R.id.image_cache_size));
        connectStateText = ((TextView) hasViews.findViewById(R.id.tv_connect_state));
        tryListenImage = ((ImageView) hasViews.findViewById(R.id.iv_try_listen));
        switchImage = ((ImageView) hasViews.findViewById(R.id.iv_swich));
        switchLayout = hasViews.findViewById(R.id.ll_switch);
        tryListenText = ((TextView) hasViews.findViewById(R.id.tv_try_listen));

        if (tryListenLayout != null) {
            tryListenLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    playPreviewSound();
                }
            });
        }
        View configPrinterView = hasViews.findViewById(R.id.ll_config_printer);
        if (configPrinterView != null) {
            configPrinterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPrintSetting();
                }
            });
        }
        if (switchLayout != null) {
            switchLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleNotify();
                }
            });
        }
        View printerInstallView = hasViews.findViewById(R.id.tv_printer_install);
        if (printerInstallView != null) {
            printerInstallView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPrinterHelp();
                }
            });
        }
        View checkVersionView = hasViews.findViewById(R.id.tv_check_version);
        if (checkVersionView != null) {
            checkVersionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    checkUpdate();
                }
            });
        }
        // Called last so every view field is assigned before setupViews reads them.
        setupViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10, used by openPrintSetting, is routed; other codes are handled by
        // super alone.
        switch (requestCode) {
            case 10:
                onPrintSettingResult(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void showVersion(final Version version) {
        // Posting to the main-looper handler makes the parent's showVersion, which touches views,
        // run on the UI thread even when called from fetchVersion's background task.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                SettingAty_.super.showVersion(version);
            }
        });
    }

    @Override
    public void fetchVersion() {
        // The parent's network call runs on BackgroundExecutor; any exception, including Gson
        // parse errors, goes to the default uncaught exception handler instead of propagating.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SettingAty_.super.fetchVersion();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
