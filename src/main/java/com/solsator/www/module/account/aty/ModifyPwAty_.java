/*
 * Extends ModifyPwAty with its wiring: it assigns the REST client, response checker, token
 * provider and error handler, binds the password fields and submit view from ac_modify_pw, and
 * dispatches threads. Creation runs init_ (ending in initRestClient), then the parent onCreate,
 * then setContentView, whose notifier callback binds views and calls initViews. changePassword is
 * moved onto BackgroundExecutor, and onPasswordChanged is posted to the main looper. A tap on the
 * submit view therefore validates on the UI thread, requests on a worker, and reports back on the
 * UI thread.
 */
package com.solsator.www.module.account.aty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.xfli_seller.wm.R;

import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.crypto.ResponseChecker_;
import com.solsator.www.common.views.MyShowHideEdit;
import com.solsator.www.net.api.SellerRestClient;
import com.solsator.www.net.handler.RestErrorHandler2_;

import lanritra.unity.BaseUnity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyPwAty_
        extends ModifyPwAty
        implements HasViews, OnViewChangedListener {

    /**
     * Holds listeners registered in init_ and fires them on each setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler used to bring onPasswordChanged back to the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier becomes the static current one so init_'s registration lands here; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the view fields are null until this line.
        setContentView(R.layout.ac_modify_pw);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new SellerRestClient(this);
        unityChecker = ResponseChecker_.getInstance_(this);
        tokenProvider = SessionHolder.getInstance(this);
        restErrorHandler = RestErrorHandler2_.getInstance_(this);
        // Runs only after all four beans are assigned, because it uses restClient and
        // restErrorHandler.
        initRestClient();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so views are bound whichever form is used; a later call binds
        // them again and re-runs initViews.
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
     * Callers start the screen through this, so the intent targets this subclass and its wiring
     * applies.
     */
    public static ModifyPwAtyIntentBuilder intentBuilder(Context context) {
        return new ModifyPwAtyIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the framework does not call onBackPressed for the back key, so the first
        // non-repeated press is routed there; super still gets the event.
        if (((SdkVersionHelper.getSdkInt()) < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids decide the binding, not the names: submitButton reads tv_submit, oldPwEdit reads
        // et_password and confirmPwEdit reads et_comfirm_pw.
        submitButton = hasViews.findViewById(R.id.tv_submit);
        confirmPwEdit = ((MyShowHideEdit) hasViews.findViewById(R.id.et_comfirm_pw));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        oldPwEdit = ((MyShowHideEdit) hasViews.findViewById(R.id.et_password));
        newPwEdit = ((MyShowHideEdit) hasViews.findViewById(R.id.et_new_pw));
        // The listener is attached only when the layout has the submit view; without it submit is
        // never reached.
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submit();
                }

            }
            );
        }
        // Called last, so initViews sees toolbar and the fields already bound.
        initViews();
    }

    @Override
    public void onPasswordChanged(final BaseUnity unity) {
        // Posted so the parent's toast, finish or hideLoading run on the UI thread, since the call
        // comes from the worker.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ModifyPwAty_.super.onPasswordChanged(unity);
            }

        }
        );
    }

    @Override
    public void changePassword(final String oldPw, final String newPw, final String newPwConfirm) {
        // Returns at once; the parent's request runs on a worker thread, and the final parameters
        // let the task capture the three strings.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ModifyPwAty_.super.changePassword(oldPw, newPw, newPwConfirm);
                } catch (Throwable e) {
                    // A Throwable from the request or the JSON parse goes to the default
                    // uncaught-exception handler; the loading indicator is not hidden on that
                    // path.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
