/*
 * Runs the seller login screen. On start it fetches company contact info to show a phone number
 * the user can dial. On submit it checks the input, binds the seller with the session token, then
 * fetches member info. Each network call runs in a @Background method, and its parsed result
 * returns through a @UiThread method that resultChecker must accept before the next step starts.
 * The loading indicator is hidden when a response is null or fails the check, and after the last
 * step.
 */
package com.solsator.www.module.login.aty;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.xfli_seller.wm.R;

import com.analytics.agent.StatisticsAgent;
import com.google.gson.Gson;
import com.solsator.www.base.browser.GeneralBrowserAty_;
import com.solsator.www.base.view.BaseAty;
import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.crypto.NetworkUtils;
import com.solsator.www.common.crypto.ResponseChecker;
import com.solsator.www.common.crypto.StringUtils;
import com.solsator.www.module.main.aty.MainAty_;
import com.solsator.www.net.handler.RestErrorHandler2;
import com.solsator.www.net.api.SellerRestClient;

import java.util.Set;

import lanritra.unity.BaseUnity;
import lanritra.unity.Company;
import lanritra.unity.User;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.ac_login)
public class LoginAty extends BaseAty {

    @ViewById
    EditText account;

    @ViewById
    EditText password;

    @ViewById
    TextInputLayout accountLayout;

    @ViewById
    TextInputLayout passwordLayout;

    @ViewById
    Toolbar toolbar;

    @ViewById
    View submitButton;

    @ViewById
    View findPasswordView;

    @ViewById
    TextView phoneLoginView;

    @ViewById
    TextView toolbarTitle;

    @ViewById
    TextView phoneView;

    @Pref
    AppPrefs prefs;

    @Bean
    SessionManager session;

    @Bean
    ResponseChecker resultChecker;

    @RestService
    protected SellerRestClient restClient;

    @Bean
    RestErrorHandler2 restErrorHandler;

    @Extra
    String message;

    /**
     * Runs before views exist, so restClient reports errors through restErrorHandler from the
     * first request on.
     */
    @AfterInject
    void init() {
        restClient.setRestErrorHandler(restErrorHandler);
        restErrorHandler.attach(this);
    }

    /**
     * Runs once views are bound. It hides the action bar's own title so only toolbarTitle shows
     * the app name, then starts the contact info request.
     */
    @AfterViews
    void setupViews() {
        setSupportActionBar(toolbar);
        restErrorHandler.attach(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbarTitle.setText(getString(R.string.app_name));

        loadCompanyInfo();
    }

    /**
     * Switches the password field between plain and masked text, then puts the caret after the
     * last character so typing continues at the end.
     */
    @CheckedChange
    void onPasswordVisibilityChanged(boolean isChecked) {
        if (isChecked) {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        password.setSelection(password.getText().toString().length());
    }


    /**
     * Sends no request when the network check fails or either field is empty, with each empty
     * check getting its own message resource. Otherwise it shows the logging-in indicator and
     * hands off to login.
     */
    @Click
    void onSubmitClicked(View v) {
        if (!NetworkUtils.isNetworkAvailable(this, true)) {
            return;
        }
        String name = account.getText().toString();
        String pass = password.getText().toString();

        if (StringUtils.checkEmpty(this, name, R.string.err_no_name)) {
            return;
        }

        if (StringUtils.checkEmpty(this, pass, R.string.err_no_password)) {
            return;
        }

        showLoadingById(R.string.logining);

        login(name, pass);
    }

    @Click
    void onFindPasswordClicked() {
        GeneralBrowserAty_.createIntentBuilder(this).title("找回密码")
                .url("http://shop.example/index.php?mod=wap&code=get_password").start();
    }

    @Background
    void login(String account, String pwd) {
        onLoginResponse(restClient.bindSeller(session.getToken(this), account, pwd));
    }

    /**
     * Runs on login's background thread. A null response only hides the loader; anything else is
     * parsed as BaseUnity and passed to the UI thread.
     */
    void onLoginResponse(String response) {
        if (response != null) {
            onLoginResult(new Gson().fromJson(response, BaseUnity.class));
        } else {
            hideLoading();
        }
    }

    /**
     * The loader stays up when the member info request starts; it is hidden here only on failure.
     */
    @UiThread
    void onLoginResult(BaseUnity unity) {
        if (resultChecker.check(this, unity)) {
            loadUserInfo();
        } else {
            hideLoading();
        }
    }

    /**
     * A null response is dropped, leaving phoneView unchanged.
     */
    @Background
    void loadCompanyInfo() {
        String response = restClient.getContactInfo(session.getToken(this));
        if (response != null) {
            onCompanyInfoResult(new Gson().fromJson(response, Company.class));
        }
    }

    @UiThread
    void onCompanyInfoResult(Company unity) {
        if (resultChecker.check(this, unity)) {
            phoneView.setText(unity.getData().getPhone());
        }
    }

    /**
     * ACTION_DIAL opens the dialer with phoneView's text filled in, so the user still confirms the
     * call.
     */
    @Click
    void onPhoneClicked() {
        //用intent启动拨打电话
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneView.getText())));
    }

    @Background
    void loadUserInfo() {
        String response = restClient.getMemberInfo(session.getToken(this));
        if (response != null) {
            onUserInfoResult(new Gson().fromJson(response, User.class));
        } else {
            hideLoading();
        }
    }

    /**
     * The user is saved before the alias is set, because the push alias is read back from the
     * session as the saved user's id. Push resumes only when the video notify preference is on.
     * The loader is hidden whether or not the check passed.
     */
    @UiThread
    void onUserInfoResult(User unity) {
        if (resultChecker.check(this, unity)) {
            session.saveUser(this, unity.getData());
            JPushInterface.setAlias(getApplicationContext(), session.getUser(this).id, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                }
            });
            if (prefs.videoNotifyPref().get()) {
                JPushInterface.resumePush(getApplicationContext());
            }
            MainAty_.intentBuilder(this).start();
            finish();
        }
        hideLoading();
    }


    /**
     * For request code 10, a result code of 10 counts as logged in and goes straight to the main
     * screen.
     */
    @OnActivityResult(10)
    void onLoginActivityResult(int resultCode) {
        if (resultCode == 10) {
            MainAty_.intentBuilder(this).start();
            finish();
        }
    }


    @Override
    public void onNetError() {
        showParseError();
    }

    /**
     * Pairs with onPause so the statistics agent sees each period this screen is in front.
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
}
