/*
 * Screen for changing the seller's password. It validates three inputs on the UI thread and calls
 * updatePassword on a worker thread with the session token. Back on the UI thread it either toasts
 * success and closes, or hides the loading indicator. The @Background and @UiThread methods are
 * moved between threads by the ModifyPwAty_ subclass, so they switch threads only when the
 * activity is created through that class.
 */
package com.solsator.www.module.account.aty;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.xfli_seller.wm.R;

import com.analytics.agent.StatisticsAgent;
import com.google.gson.Gson;
import com.solsator.www.base.view.BaseAty;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.crypto.NetworkUtils;
import com.solsator.www.common.crypto.ResponseChecker;
import com.solsator.www.common.crypto.StringUtils;
import com.solsator.www.common.crypto.ToastUtils;
import com.solsator.www.common.views.MyShowHideEdit;
import com.solsator.www.net.api.SellerApi;
import com.solsator.www.net.handler.RestErrorHandler2;

import lanritra.unity.BaseUnity;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.ac_modify_pw)
public class ModifyPwAty extends BaseAty {

    @Bean
    SessionManager tokenProvider;
    @Bean
    ResponseChecker unityChecker;
    @Bean
    RestErrorHandler2 restErrorHandler;
    @RestService
    protected SellerApi restClient;
    @ViewById
    MyShowHideEdit oldPwEdit;
    @ViewById
    MyShowHideEdit newPwEdit;
    @ViewById
    MyShowHideEdit confirmPwEdit;
    @ViewById
    View submitButton;
    @ViewById
    Toolbar toolbar;

    /**
     * Runs after injection and before any view exists; REST failures are routed to
     * restErrorHandler, and this activity is attached to it.
     */
    @AfterInject
    void initRestClient() {
        restClient.setRestErrorHandler(restErrorHandler);
        restErrorHandler.attach(this);
    }

    @AfterViews
    void initViews() {
        setSupportActionBar(toolbar);
        ActionBar bar = initActionBar();
        restErrorHandler.attach(this);
        if (bar != null) {
            bar.setTitle(getResources().getString(R.string.modify_pw));
        }
    }

    @Click
    void submit() {
        // Each failed check returns early, so no request starts and no loading indicator is shown.
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return;
        }
        String oldPwString = oldPwEdit.getText().toString();
        if (StringUtils.checkEmpty(this, oldPwString, R.string.input_old_pw_hint)) {
            return;
        }
        String newPwString = newPwEdit.getText().toString();
        if (StringUtils.checkEmpty(this, newPwString, R.string.input_new_hint)) {
            return;
        }
        String confirmPwString = confirmPwEdit.getText().toString();
        // The match test comes before the emptiness test, so a mismatch shows its toast first; the
        // request starts only when every check passes.
        if (!confirmPwString.equals(newPwString)) {
            ToastUtils.showToast(this, R.string.error_pw_twice_no_equals);
        } else if (StringUtils.checkEmpty(this, confirmPwString, R.string.input_new_again_hint)) {

        } else {
            // On the null-response and failed-check paths the indicator is hidden again; on
            // success the screen finishes instead.
            postShowLoading("正在提交数据，请稍后...");
            changePassword(oldPwString, newPwString, confirmPwString);
        }
    }

    @Background
    void changePassword(String oldPw, String newPw, String newPwConfirm) {
        // Runs on a worker thread; when the body is null there is nothing to parse, so only the
        // indicator is cleared.
        String json = restClient.updatePassword(tokenProvider.getToken(this), oldPw, newPw, newPwConfirm);
        if (json != null) {
            // The parsed BaseUnity is handed to onPasswordChanged, which is posted to the UI
            // thread.
            onPasswordChanged(new Gson().fromJson(json, BaseUnity.class));
        } else {
            hideLoading();
        }
    }

    @UiThread
    void onPasswordChanged(BaseUnity unity) {
        // unityChecker decides whether the response counts as success; failure keeps the screen
        // open so the user can retry.
        if (unityChecker.check(this, unity)) {
            ToastUtils.showToast(this, R.string.modify_success);
            finish();
        } else {
            hideLoading();
        }
    }

    /**
     * Paired with onPause so the statistics agent sees each period the screen is in the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }

    /**
     * Network errors reported to this screen are shown through showParseError.
     */
    @Override
    public void onNetError() {
        showParseError();
    }
}
