/*
 * Hosts the order screen: a toolbar with a navigation drawer, a tab strip over three order-list
 * pages, and a background version check. Injected beans and views are filled before setupViews
 * runs. setupViews builds the drawer, fills the header from the session, attaches the pager
 * adapter and starts checkUpdate, whose result reaches the UI through showUpdateDialog. The
 * adapter's three fragment fields are the shared state that refreshOrders and the order-change
 * broadcast use to reload the lists. Drawer items open account, browser and settings screens, and
 * the account screen's result can send the user back to login.
 */
package com.solsator.www.module.main.aty;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.analytics.agent.StatisticsAgent;
import com.google.gson.Gson;
import com.solsator.www.net.error.ErrorHandler;
import com.solsator.www.net.handler.RestErrorHandler2;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.crypto.ResponseChecker;
import com.solsator.www.common.crypto.ToastUtils;
import com.solsator.www.common.urls.WebUrls;
import com.solsator.www.common.views.ChoiceDialog;
import com.solsator.www.module.account.aty.AccountAty_;
import com.solsator.www.module.login.aty.LoginAty_;
import com.solsator.www.module.main.adapter.OrderPagerAdapter;
import com.solsator.www.module.setting.aty.PrintSettingAty;
import com.solsator.www.module.setting.aty.SettingAty_;
import com.solsator.www.base.browser.GeneralBrowserAty_;
import com.solsator.www.net.api.SellerApi;

import lanritra.unity.Version;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.ac_main)
public class MainAty extends AppCompatActivity implements ErrorHandler {

    @StringArrayRes
    String[] tabTitles;

    @ViewById
    Toolbar toolbar;
    @ViewById
    DrawerLayout drawerLayout;
    @ViewById
    NavigationView navigationView;
    @ViewById
    ViewPager viewPager;
    @ViewById
    TabLayout tabLayout;

    OrderPagerAdapter orderPagerAdapter;

    TextView nameView;
    TextView phoneView;
    @Bean
    SessionManager accountManager;
    @Bean
    ResponseChecker updateChecker;

    @Bean
    RestErrorHandler2 errorHandler;

    @RestService
    protected SellerApi apiService;

    /**
     * Runs once the beans and the rest service are set, so apiService and errorHandler are
     * non-null here. REST failures from apiService go to errorHandler, which is tied to this
     * activity as its ErrorHandler.
     */
    @AfterInject
    void initInjected() {
        apiService.setRestErrorHandler(errorHandler);
        errorHandler.attach(this);
    }


    /**
     * Time in milliseconds of the last back press that showed the exit toast. The starting value
     * of 0 makes the first press always show the toast.
     */
    long lastBackPressTime = 0;

    @AfterViews
    void setupViews() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.order_manage);
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        // syncState makes the drawer icon match the drawer's current open or closed state before
        // the toggle starts listening.
        toggle.syncState();
        drawerLayout.setDrawerListener(toggle);

        View headerView = navigationView.inflateHeaderView(R.layout.layout_menu_navi_header);
        navigationView.inflateMenu(R.menu.menu_navigation);
        // The header labels are filled only for a logged-in user; otherwise nameView and phoneView
        // stay null.
        if (accountManager.isLoggedIn(this)) {
            nameView = ((TextView) headerView.findViewById(R.id.tv_name));
            nameView.setText(accountManager.getUser(this).getName());
            phoneView = ((TextView) headerView.findViewById(R.id.tv_phone));
            phoneView.setText(accountManager.getUser(this).getSellername());
        }
        if ("0".equals("0"))
            navigationView.getMenu().getItem(4).setVisible(false);
        setupNavigation();

        orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(orderPagerAdapter);
        // With three tabs, a limit of 3 keeps every page alive, so every position is instantiated
        // and the adapter's fragment fields are filled for refreshOrders and onOrderChanged.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(orderPagerAdapter);

        checkUpdate();

    }

    /**
     * Sends the session token to the version endpoint and parses the returned JSON text into
     * Version. A null response ends the check without any UI.
     */
    @Background
    void checkUpdate() {
        String data = apiService.checkVersion(accountManager.getToken(this), "20160516");
        if (data != null) {
            showUpdateDialog(new Gson().fromJson(data, Version.class));
        }
    }

    @UiThread
    void showUpdateDialog(final Version version) {
        // Nothing is shown unless updateChecker accepts the response. If it does, an upgrade
        // dialog appears when the release isn't the newest, and a toast otherwise.
        if (updateChecker.check(this, version)) {
            if (!version.getData().getNewest()) {
                ChoiceDialog dialog = new ChoiceDialog(this);
                dialog.setTitleText("更新   版本: " + version.getData().getRelease().vstring);
                // Confirm hands the release URL to whatever app handles ACTION_VIEW for that URI.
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

    void setupNavigation() {
        // Returning false leaves the tapped item unchecked in the drawer, and nothing here closes
        // the drawer.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_person_center:
                        // Request code 10 routes the account screen's result to onLoginResult.
                        AccountAty_.intentBuilder(MainAty.this).startForResult(10);
                        break;
                    case R.id.menu_haoyebao:
                        GeneralBrowserAty_.createIntentBuilder(MainAty.this).title(getString(R.string.haoyebao_tip)).url("http://www.mobile-portal.example/m.html").start();
                        break;
                    case R.id.menu_seller_receiver:
                        GeneralBrowserAty_.createIntentBuilder(MainAty.this).title(getString(R.string.seller_receiver)).url(WebUrls.getProceedsUrl()).start();
                        break;
                    case R.id.menu_apply_bill:
                        GeneralBrowserAty_.createIntentBuilder(MainAty.this).title(getString(R.string.apply_bill)).url(WebUrls.getFundUrl()).start();
                        break;
                    case R.id.menu_setting:
                        SettingAty_.intentBuilder(MainAty.this).start();
                        break;
                }
                return false;
            }
        });

    }


    /**
     * When the account screen returns result code 10 and the session is no longer logged in, this
     * activity is replaced by the login screen. Any other outcome leaves it as is.
     */
    @OnActivityResult(10)
    void onLoginResult(int resultCode) {
        if (resultCode == 10) {
            if (!accountManager.isLoggedIn(this)) {
                LoginAty_.createBuilder(this).start();
                finish();
            }

        }
    }

    /**
     * Type 1 reloads all three tabs, type 2 reloads only the yes and all tabs, and any other value
     * does nothing. Every fragment field it touches must already have been set by the pager.
     */
    public void refreshOrders(int type) {
        switch (type) {
            case 1:
                orderPagerAdapter.fragmentNo.startLoading();
                orderPagerAdapter.fragmentYes.startLoading();
                orderPagerAdapter.fragmentAll.startLoading();
                break;
            case 2:
                orderPagerAdapter.fragmentYes.startLoading();
                orderPagerAdapter.fragmentAll.startLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Each broadcast of the order-change action reloads all three lists, under the same
     * precondition as refreshOrders.
     */
    @Receiver(actions = "com.solsator.www.ACTION_ORDER_CHANGE")
    void onOrderChanged() {
        orderPagerAdapter.fragmentNo.startLoading();
        orderPagerAdapter.fragmentYes.startLoading();
        orderPagerAdapter.fragmentAll.startLoading();
    }

    @Receiver(actions = BluetoothDevice.ACTION_BOND_STATE_CHANGED)
    void onBluetoothStateChanged() {
        // Acts only when the device held by PrintSettingAty has lost its bond; the user is told
        // and that connection is closed.
        if (PrintSettingAty.connectedDevice != null && PrintSettingAty.connectedDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            ToastUtils.showToast(this, "蓝牙设备已断开");
            PrintSettingAty.closeConnection();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within two seconds closes the activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms with lastBackPressTime 0 differs by 10000, so it shows
            // the toast and stores 10000. A press at 11500 ms then differs by 1500 and finishes. A
            // gap of exactly 2000 also finishes, because the test is strictly greater.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(this, R.string.again_exit);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes every back press, so super never sees the back key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Required by ErrorHandler; does nothing in this activity.
     */
    @Override
    public void onPageReady() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the StatisticsAgent.onPause call below, so each resume is matched by a pause
        // report.
        StatisticsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }



}
