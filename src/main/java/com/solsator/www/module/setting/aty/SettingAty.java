/*
 * Settings screen that toggles push notifications and saves the choice, previews the order sound,
 * opens printer setup and shows its connection state, opens a help page and checks for a newer
 * release. Injection runs initRestClient first, then view binding calls setupViews, which reads
 * the saved notify preference and the static printer connection kept by PrintSettingAty. The
 * update check takes three hops: checkUpdate shows loading on the UI thread, fetchVersion queries
 * the server on a background thread, and showVersion builds the result on the UI thread again. The
 * MediaPlayer is created in setupViews, replaced during preview and released in onDestroy.
 */
package com.solsator.www.module.setting.aty;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.xfli_seller.wm.R;

import com.analytics.agent.StatisticsAgent;
import com.google.gson.Gson;
import com.solsator.www.base.browser.GeneralBrowserAty_;
import com.solsator.www.base.view.BaseAty;
import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.crypto.ResponseChecker;
import com.solsator.www.common.crypto.ToastUtils;
import com.solsator.www.common.views.ChoiceDialog;
import com.solsator.www.net.api.SellerApi;
import com.solsator.www.net.handler.RestErrorHandler2;

import lanritra.unity.Version;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.ac_setting)
public class SettingAty extends BaseAty {

    /**
     * Created in setupViews, swapped for a fresh instance by playPreviewSound while playing,
     * released in onDestroy.
     */
    MediaPlayer player;

    @ViewById
    TextView cacheSizeText;
    @ViewById
    TextView notifyText;
    @ViewById
    TextView tryListenText;
    @ViewById
    TextView connectStateText;
    @ViewById
    ImageView switchImage;
    @ViewById
    ImageView tryListenImage;
    @ViewById
    View switchLayout;
    @ViewById
    View tryListenLayout;
    @ViewById
    Toolbar toolbar;
    @Pref
    AppPrefs prefs;

    @Bean
    SessionManager session;
    @Bean
    ResponseChecker versionChecker;
    @Bean
    RestErrorHandler2 restErrorHandler;
    @RestService
    protected SellerApi restClient;

    /**
     * Runs from injectFields in SettingAty_ once all beans are set and before any view exists;
     * links the error handler to the REST client and attaches this activity to the handler.
     */
    @AfterInject
    void initRestClient() {
        restClient.setRestErrorHandler(restErrorHandler);
        restErrorHandler.attach(this);
    }

    /**
     * Runs from onViewChanged after the layout views are bound; the switch takes its state from
     * the saved preference so the screen shows the last choice.
     */
    @AfterViews
    void setupViews() {
        setSupportActionBar(toolbar);
        ActionBar ab = initActionBar();
        if (null != ab) {
            ab.setTitle(R.string.setting);
        }

        player = MediaPlayer.create(this, R.raw.receiver_order);
        switchImage.setSelected(prefs.videoNotifyPref().get());
        notifyText.setText(switchImage.isSelected() ? getString(R.string.open_video_notify) : getString(R.string.close_video_notify));
        switchImage.setBackgroundDrawable(tintDrawable(switchImage.getDrawable(), getResources().getColorStateList(R.color.btn_swich_color_selector)));
        tryListenImage.setBackgroundDrawable(tintDrawable(tryListenImage.getDrawable(), getResources().getColorStateList(R.color.btn_swich_color_selector)));

        // The printer connection lives in static fields of PrintSettingAty, so it outlasts this
        // screen; the connected label is set only when both connection and device are non-null,
        // otherwise the layout's text stays.
        if (PrintSettingAty.printerConnection != null && PrintSettingAty.connectedDevice != null) {
            connectStateText.setText(String.format("已连接设备：%s", PrintSettingAty.connectedDevice.getName()));
        }
    }

    /**
     * Wrapping through DrawableCompat lets the tint list apply on older API levels, so the tint
     * follows view states such as selected.
     */
    public Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    @Click
    void toggleNotify() {
        // The state flips first so the saved preference, the push state and the label below all
        // use the new value.
        switchImage.setSelected(!switchImage.isSelected());
        prefs.edit().videoNotifyEditor().put(switchImage.isSelected()).apply();
        if (switchImage.isSelected()) {
            // Push delivery follows the switch: resumed when selected, stopped when cleared.
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
        notifyText.setText(switchImage.isSelected() ? getString(R.string.open_video_notify) : getString(R.string.close_video_notify));
    }

    @Click
    void playPreviewSound() {
        // A playing player is released and rebuilt so a second tap restarts the sound from the
        // start instead of doing nothing; an idle player is simply started.
        if (player.isPlaying()) {
            player.release();
            player = MediaPlayer.create(this, R.raw.receiver_order);
        }
        player.start();
    }

    @Click
    void openPrintSetting() {
        // Request code 10 must match the @OnActivityResult(10) handler below, which SettingAty_
        // dispatches from onActivityResult.
        PrintSettingAty_.intentBuilder(this).startForResult(10);
    }

    @OnActivityResult(10)
    void onPrintSettingResult(int resultCode) {
        // RESULT_OK (-1) refreshes the connected label from PrintSettingAty's static fields,
        // result code 10 shows the not-connected text, and any other code leaves the label
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (PrintSettingAty.printerConnection != null && PrintSettingAty.connectedDevice != null) {
                connectStateText.setText(String.format("已连接设备：%s", PrintSettingAty.connectedDevice.getName()));
            }
        } else if (resultCode == 10) {
            connectStateText.setText(getString(R.string.no_connect));
        }
    }

    @Click
    void openPrinterHelp() {
        GeneralBrowserAty_.createIntentBuilder(this)
                .title(getString(R.string.printer_install))
                .url("http://wm.example/m.php?mod=help.printer").start();
    }

    @Click
    void checkUpdate() {
        // Loading appears on the UI thread before SettingAty_ moves fetchVersion onto a background
        // thread.
        postShowLoading("正在检测...");
        fetchVersion();
    }

    /**
     * Runs off the UI thread through SettingAty_, using the session token; a null response only
     * hides loading, while a body is parsed with Gson and handed to showVersion, which posts back
     * to the UI thread.
     */
    @Background
    void fetchVersion() {
        String json = restClient.checkVersion(session.getToken(this), "20160516");
        if (json != null) {
            showVersion(new Gson().fromJson(json, Version.class));
        } else {
            hideLoading();
        }
    }

    @UiThread
    void showVersion(final Version version) {
        hideLoading();
        // The dialog or toast shows only when versionChecker.check returns true; otherwise nothing
        // follows the hidden loading.
        if (versionChecker.check(this, version)) {
            // getNewest false means a newer release exists, giving a dialog with its version and
            // changelog; true gives the up-to-date toast.
            if (!version.getData().getNewest()) {

                ChoiceDialog dialog = new ChoiceDialog(this);
                dialog.setTitleText("更新" + "   版本: " + version.getData().getRelease().vstring);
                // The confirm button carries the upgrade label and opens the release URL in a
                // browser. The cancel button is labelled as the dismiss action.
                dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(version.getData().getRelease().getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.setContentText(version.getData().getRelease().changelog);
                dialog.setCancelText("取消");
                dialog.setConfirmText("立即升级");
                dialog.show();

            } else {
                ToastUtils.showToast(this, R.string.is_newest);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics tracking is paired: resume here, pause in onPause below.
        StatisticsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against destruction before setupViews created the player.
        if (player != null) {
            player.release();
        }
    }
}
