/*
 * Extends AccountAty with the wiring its annotations ask for: it assigns the REST client, response
 * checker, session and error handler, binds views from the ac_person_center layout and attaches
 * click listeners. Creation runs init_, then the parent onCreate, then setContentView, whose
 * notifier callback fills the view fields and finally calls initViews. Loads of company and user
 * info and the logout request are pushed onto BackgroundExecutor. Their result callbacks are
 * posted through handler_, so the parent's versions of them run on the main looper.
 */
package com.solsator.www.module.account.aty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.crypto.ResponseChecker_;
import com.solsator.www.net.api.SellerRestClient;
import com.solsator.www.net.handler.RestErrorHandler2_;

import lanritra.unity.BaseUnity;
import lanritra.unity.Company;
import lanritra.unity.User;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountAty_
    extends AccountAty
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and fires them on each setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so Runnables posted from worker threads execute on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the static current one so the registration in init_ lands
        // here; the previous one is put back after super.onCreate, leaving the global slot as it
        // was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Beans are assigned before super.onCreate, so they already exist while the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged and thus onViewChanged, so no view field
        // is bound before this line.
        setContentView(R.layout.ac_person_center);
    }

    /**
     * The beans are assigned before setupApi, which uses apiClient and errorHandler.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiClient = new SellerRestClient(this);
        responseChecker = ResponseChecker_.getInstance_(this);
        session = SessionHolder.getInstance(this);
        errorHandler = RestErrorHandler2_.getInstance_(this);
        setupApi();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so views are bound whichever form is used; a later call binds
        // the fields again and re-runs initViews.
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

    /**
     * Callers start the screen through this, so the intent targets this subclass and the wiring
     * above takes place.
     */
    public static AccountAtyIntentBuilder intentBuilder(Context context) {
        return new AccountAtyIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5 the framework does not route the back key to onBackPressed, so the
        // first non-repeated press does it here; the event still goes on to super.
        if (((SdkVersionHelper.getSdkInt()) < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById gives null for ids missing from the layout, and these fields are assigned
        // unchecked. Field names do not always match ids: allOrdersView reads tv_all_grab and
        // sellerNameView reads tv_phone.
        swipRefresh = ((SwipeRefreshLayout) hasViews.findViewById(R.id.swip_refresh));
        nameView = ((TextView) hasViews.findViewById(R.id.tv_name));
        allBillingView = ((TextView) hasViews.findViewById(R.id.tv_all_billing));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        allOrdersView = ((TextView) hasViews.findViewById(R.id.tv_all_grab));
        minBillingView = ((TextView) hasViews.findViewById(R.id.tv_min_billing));
        statusView = ((TextView) hasViews.findViewById(R.id.tv_status));
        phoneView = ((TextView) hasViews.findViewById(R.id.tv_company_phone));
        todayOrdersView = ((TextView) hasViews.findViewById(R.id.tv_today_grab));
        allIncomeView = ((TextView) hasViews.findViewById(R.id.tv_all_income));
        sellerNameView = ((TextView) hasViews.findViewById(R.id.tv_phone));
        View view_ll_modify_pw = hasViews.findViewById(R.id.ll_modify_pw);
        // Listeners are attached only when their view exists in the layout.
        if (view_ll_modify_pw!= null) {
            view_ll_modify_pw.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onModifyPasswordClick();
                }

            }
            );
        }
        View view_tv_logout = hasViews.findViewById(R.id.tv_logout);
        if (view_tv_logout!= null) {
            view_tv_logout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onLogoutClick();
                }

            }
            );
        }
        // phoneView was bound above, so it is reused rather than looked up again.
        if (phoneView!= null) {
            phoneView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    callPhone();
                }

            }
            );
        }
        // Called last, so initViews sees every field bound and every listener attached.
        initViews();
    }

    @Override
    public void onCompanyLoaded(final Company company) {
        // Posts to the main thread, so the parent's version runs on the UI thread even when called
        // from a BackgroundExecutor task.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AccountAty_.super.onCompanyLoaded(company);
            }

        }
        );
    }

    @Override
    public void onLogoutResult(final BaseUnity unity) {
        // Same hand-off as onCompanyLoaded: the parent's logout handling runs on the main looper.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AccountAty_.super.onLogoutResult(unity);
            }

        }
        );
    }

    @Override
    public void showParseError() {
        // May be called from any thread; the post keeps the parent's version on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AccountAty_.super.showParseError();
            }

        }
        );
    }

    @Override
    public void onUserLoaded(final User user) {
        // The user parameter is final so the Runnable can capture it for the deferred call.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                AccountAty_.super.onUserLoaded(user);
            }

        }
        );
    }

    @Override
    public void loadCompany() {
        // Returns at once; the parent's loadCompany runs on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AccountAty_.super.loadCompany();
                } catch (Throwable e) {
                    // A Throwable on the worker goes to the default uncaught-exception handler
                    // rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void logoutInBackground() {
        // Same pattern: the parent's logout request runs off the UI thread, with failures
        // forwarded to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AccountAty_.super.logoutInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void loadUserInfo() {
        // The parent's loadUserInfo runs on a worker thread in the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AccountAty_.super.loadUserInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
