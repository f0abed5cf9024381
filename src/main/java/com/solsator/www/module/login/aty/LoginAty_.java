/*
 * Wires LoginAty at run time. onCreate fills the injected fields, loads extras and calls init, all
 * before the base onCreate. It then sets the layout, whose view-changed notice binds views and
 * listeners and calls setupViews. The @Background methods run their LoginAty bodies on
 * BackgroundExecutor, and the @UiThread methods are posted to a main-looper handler. Activity
 * results with request code 10 go to onLoginActivityResult.
 */
package com.solsator.www.module.login.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.crypto.ResponseChecker_;
import com.solsator.www.net.handler.RestErrorHandler2_;
import com.solsator.www.net.api.SellerRestClient;

import lanritra.unity.BaseUnity;
import lanritra.unity.Company;
import lanritra.unity.User;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginAty_ extends LoginAty
        implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered during init_ and tells them when the content view has been
     * set.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted results run on the UI thread whichever thread calls the
     * result methods.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this screen's notifier so the registration inside init_ lands on it, then
        // restores the previous notifier for later registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so views are bound and setupViews runs only after init has
        // finished.
        setContentView(R.layout.ac_login);
    }

    /**
     * Fields are filled before init runs because init uses restClient and restErrorHandler.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new SellerRestClient(this);
        session = SessionHolder.getInstance(this);
        restErrorHandler = RestErrorHandler2_.getInstance_(this);
        resultChecker = ResponseChecker_.getInstance_(this);
        loadExtras(getIntent().getExtras());
        init();
    }

    /**
     * Each of the three setContentView variants notifies listeners after the view is set. That
     * triggers onViewChanged and with it view binding.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginAtyBuilder createBuilder(Context context) {
        return new LoginAtyBuilder(context);
    }

    /**
     * Below SDK 5, a first (non-repeat) back press calls onBackPressed directly; the key still
     * goes on to the base handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks up each view by id and attaches click and checked listeners only to views that were
     * found. setupViews runs last, after every field has been assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        account = ((EditText) hasViews.findViewById(R.id.et_account));
        toolbarTitle = ((TextView) hasViews.findViewById(R.id.toolbar_title));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        phoneLoginView = ((TextView) hasViews.findViewById(R.id.phone_login));
        phoneView = ((TextView) hasViews.findViewById(R.id.tv_phone));
        findPasswordView = hasViews.findViewById(R.id.tv_find_password);
        accountLayout = ((TextInputLayout) hasViews.findViewById(R.id.til_account));
        submitButton = hasViews.findViewById(R.id.bt_submit);
        passwordLayout = ((TextInputLayout) hasViews.findViewById(R.id.til_password));
        password = ((EditText) hasViews.findViewById(R.id.et_password));
        if (findPasswordView != null) {
            findPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAty_.this.onFindPasswordClicked();
                }
            });
        }
        if (phoneView != null) {
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAty_.this.onPhoneClicked();
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginAty_.this.onSubmitClicked(view);
                }
            });
        }
        CompoundButton compound_button_2 = ((CompoundButton) hasViews.findViewById(R.id.rb_show_pw));
        if (compound_button_2 != null) {
            compound_button_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    LoginAty_.this.onPasswordVisibilityChanged(b);
                }
            });
        }
        setupViews();
    }

    /**
     * Copies the "myMessage" extra only when the key is present, so a missing key keeps the
     * current value.
     */
    private void loadExtras(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("myMessage")) {
                message = extras.getString("myMessage");
            }
        }
    }

    /**
     * Reads extras again whenever the intent is replaced, keeping message in step with the newest
     * intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras(getIntent().getExtras());
    }

    /**
     * Calls the base handler first, then routes only request code 10; other codes stop here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                onLoginActivityResult(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * Each result method posts its LoginAty body to the main looper, so it runs later on the UI
     * thread even when called from a background task.
     */
    @Override
    public void onLoginResult(final BaseUnity baseUnity) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LoginAty_.super.onLoginResult(baseUnity);
            }
        });
    }

    @Override
    public void onCompanyInfoResult(final Company unity) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LoginAty_.super.onCompanyInfoResult(unity);
            }
        });
    }

    @Override
    public void onUserInfoResult(final User unity) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                LoginAty_.super.onUserInfoResult(unity);
            }
        });
    }

    /**
     * Runs the LoginAty body as a BackgroundExecutor task, and any throwable is passed to the
     * default uncaught exception handler.
     */
    @Override
    public void login(final String account, final String pwd) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginAty_.super.login(account, pwd);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same pattern as login: the contact info request runs off the UI thread while setupViews
     * returns at once.
     */
    @Override
    public void loadCompanyInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginAty_.super.loadCompanyInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Started from onLoginResult on the UI thread; the member info request itself runs as a
     * background task.
     */
    @Override
    public void loadUserInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginAty_.super.loadUserInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
