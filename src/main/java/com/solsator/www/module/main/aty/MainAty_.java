/*
 * Concrete activity that carries out MainAty's annotations at runtime. It injects resources,
 * beans, the REST client and views, registers two broadcast receivers, and sends the background
 * and UI-thread methods to a worker and to the main thread. In onCreate, init_ runs before
 * super.onCreate with this instance's notifier installed. Setting the content view then fires
 * onViewChanged, which binds the views and calls setupViews. The receivers live from init_ until
 * onDestroy, and results for request code 10 go to onLoginResult.
 */
package com.solsator.www.module.main.aty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import cn.xfli_seller.wm.R;

import com.solsator.www.net.handler.RestErrorHandler2_;
import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.crypto.ResponseChecker_;
import com.solsator.www.net.api.SellerRestClient;

import lanritra.unity.Version;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainAty_ extends MainAty
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final IntentFilter orderFilter = new IntentFilter();
    private final BroadcastReceiver orderReceiver = new BroadcastReceiver() {


        public void onReceive(android.content.Context context, android.content.Intent intent) {
            onOrderChanged();
        }

    }
    ;
    private final IntentFilter bluetoothFilter = new IntentFilter();
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {


        public void onReceive(android.content.Context context, android.content.Intent intent) {
            onBluetoothStateChanged();
        }

    }
    ;
    /**
     * Bound to the main looper so showUpdateDialog always runs on the UI thread, whichever thread
     * calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registrations made in init_ land in viewNotifier.
        // It is restored after super.onCreate, which leaves other screens' notifiers untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so setupViews runs at the end of onCreate, after
        // every injected field has been assigned.
        setContentView(R.layout.ac_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        tabTitles = resources_.getStringArray(R.array.tab_titles);
        apiService = new SellerRestClient(this);
        updateChecker = ResponseChecker_.getInstance_(this);
        errorHandler = RestErrorHandler2_.getInstance_(this);
        accountManager = SessionHolder.getInstance(this);
        orderFilter.addAction("com.solsator.www.ACTION_ORDER_CHANGE");
        // Each receiver registered here is unregistered in onDestroy.
        registerReceiver(orderReceiver, orderFilter);
        // This is the value of BluetoothDevice.ACTION_BOND_STATE_CHANGED, matching the action the
        // base class listens for.
        bluetoothFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        registerReceiver(bluetoothReceiver, bluetoothFilter);
        // Called last, once apiService and errorHandler both exist.
        initInjected();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms below API level 5 don't route the back key to onBackPressed()
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event) ;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static MainAtyIntentBuilder intentBuilder(Context context) {
        return new MainAtyIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupViews needs all five views, so it is called only after each has been looked up in
        // the new layout.
        navigationView = ((NavigationView) hasViews.findViewById(R.id.navigationview));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewpager));
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.tablayout));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerlayout));
        setupViews();
    }

    @Override
    public void onDestroy() {
        // The receivers are removed before super.onDestroy, so neither one delivers into a
        // destroyed activity.
        unregisterReceiver(orderReceiver);
        unregisterReceiver(bluetoothReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 has a handler; other results just pass through to the superclass.
        switch (requestCode) {
            case 10:
                onLoginResult(resultCode);
                break;
        }
    }

    @Override
    public void showUpdateDialog(final Version version) {
        mainHandler.post(new Runnable() {


            public void run() {
                MainAty_.super.showUpdateDialog(version);
            }
        }
        );
    }

    @Override
    public void checkUpdate() {
        // The base checkUpdate runs on BackgroundExecutor, which keeps its network call off the
        // main thread. Any Throwable it throws goes to the default uncaught exception handler
        // instead of vanishing in the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainAty_.super.checkUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }


}
