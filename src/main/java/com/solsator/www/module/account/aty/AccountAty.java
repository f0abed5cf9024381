/*
 * Account screen that shows the logged-in member's name, order and income figures and the contact
 * phone, and offers password change, dialing and logout. AndroidAnnotations-generated code injects
 * the views, the beans and the REST client. @Background methods call SellerApi with the session
 * token, parse the JSON with Gson and hand the result to @UiThread methods. Those methods check
 * the result with ResponseChecker before touching any view. A null reply leads to showParseError,
 * except from the company call, which then does nothing.
 */
package com.solsator.www.module.account.aty;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.xfli_seller.wm.R;

import com.analytics.agent.StatisticsAgent;
import com.google.gson.Gson;
import com.solsator.www.base.view.BaseSwipAty;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.crypto.ResponseChecker;
import com.solsator.www.common.crypto.StringUtils;
import com.solsator.www.common.crypto.ToastUtils;
import com.solsator.www.net.api.SellerApi;
import com.solsator.www.net.handler.RestErrorHandler2;

import lanritra.unity.BaseUnity;
import lanritra.unity.Company;
import lanritra.unity.User;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.ac_person_center)
public class AccountAty extends BaseSwipAty {
    @ViewById
    Toolbar toolbar;

    @ViewById
    SwipeRefreshLayout swipRefresh;

    @ViewById
    TextView nameView;

    @ViewById
    TextView sellerNameView;

    @ViewById
    TextView todayOrdersView;

    @ViewById
    TextView allOrdersView;

    @ViewById
    TextView allIncomeView;

    @ViewById
    TextView allBillingView;

    @ViewById
    TextView minBillingView;

    @ViewById
    TextView statusView;

    @ViewById
    TextView phoneView;

    @Bean
    SessionManager session;

    @Bean
    ResponseChecker responseChecker;

    @Bean
    RestErrorHandler2 errorHandler;

    @RestService
    protected SellerApi apiClient;

    @AfterInject
    void setupApi() {
        apiClient.setRestErrorHandler(errorHandler);
        errorHandler.attach(this);
    }

    @AfterViews
    void initViews() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = initActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.person_center);
        }
        setRefreshLayout(swipRefresh);
        // The cached name and seller name from the session appear at once, before the network
        // refresh finishes.
        if (session.isLoggedIn(this)) {
            nameView.setText(session.getUser(this).getName());
            sellerNameView.setText(session.getUser(this).getSellername());
        }
        // onUserLoaded, or showParseError when no reply comes, stops the spinner; loadCompany never
        // touches it.
        swipRefresh.setRefreshing(true);
        loadUserInfo();
        loadCompany();
    }

    @Click
    void onModifyPasswordClick() {
        ModifyPwAty_.intentBuilder(this).start();
    }

    @Click
    void onLogoutClick() {
        showLoading("正在登出...");
        logoutInBackground();
    }

    @Background
    void logoutInBackground() {
        // A null logout reply shows the parse error, which also hides the loading dialog opened in
        // onLogoutClick.
        String json = apiClient.logout(session.getToken(this));
        if (json!=null) {
            onLogoutResult(new Gson().fromJson(json, BaseUnity.class));
        } else {
            showParseError();
        }
    }

    @UiThread
    void onLogoutResult(BaseUnity result) {
        // When the check passes, push is stopped and the session cleared, then the activity
        // finishes with result code 10 and its original intent. hideLoading runs whether or not
        // the check passes.
        if (responseChecker.check(this, result)) {
            JPushInterface.stopPush(getApplicationContext());
            session.clearUser(this);
            setResult(10, getIntent());
            finish();
        }
        hideLoading();
    }

    @Override
    @UiThread
    protected void showParseError() {
        // Runs on the UI thread because the background loaders call it; it stops both the refresh
        // spinner and the loading dialog.
        ToastUtils.showToast(this, R.string.parse_err_tip);
        swipRefresh.setRefreshing(false);
        hideLoading();
    }

    @Background
    void loadCompany() {
        String json = apiClient.getContactInfo(session.getToken(this));
        // A null reply is ignored, leaving the phone view unchanged.
        if (json!=null) {
            onCompanyLoaded(new Gson().fromJson(json, Company.class));
        }
    }

    @UiThread
    void onCompanyLoaded(Company company) {
        if (responseChecker.check(this, company)) {
            phoneView.setText(company.getData().getPhone());
        }
    }

    @Click
    void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // Before the company data arrives, it uses whatever text phoneView holds.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneView.getText())));
    }


    /**
     * 获取个人简单信息
     */
    @Background
    void loadUserInfo() {
        String json = apiClient.getMemberInfo(session.getToken(this));
        if (json != null) {
            onUserLoaded(new Gson().fromJson(json, User.class));
        } else {
            showParseError();
        }
    }

    @UiThread
    void onUserLoaded(User user) {
        if (responseChecker.check(this, user)) {
            // The figures get unit suffixes. Income and minimum billing pass through trimZeros, so
            // "1200.50" shows as "1200.5元", while all_billing is shown as received.
            todayOrdersView.setText(String.format("%s单", user.getData().today_grab));
            allOrdersView.setText(String.format("%s单", user.getData().all_grab));
            allIncomeView.setText(String.format("%s元", StringUtils.trimZeros(user.getData().all_income)));
            allBillingView.setText(String.format("%s元", user.getData().all_billing));
            minBillingView.setText(String.format("%s元", StringUtils.trimZeros(user.getData().min_billing)));

            // Only a check_status of "1" enables the view and shows the approved text; any other
            // value, including null, shows the not-approved text with the view disabled.
            statusView.setEnabled("1".equals(user.getData().check_status));
            statusView.setText("1".equals(user.getData().check_status) ? "审核通过" : "审核未通过");
        }
        // Runs even when the check fails, so the spinner stops whenever a member reply arrives.
        swipRefresh.setRefreshing(false);
        hideLoading();
    }

    @Override
    protected void loadData() {
        // Reloads only the member info; the contact phone is fetched once, from initViews.
        loadUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to StatisticsAgent as a pair.
        StatisticsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }
}
