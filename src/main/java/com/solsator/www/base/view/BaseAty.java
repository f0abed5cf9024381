/*
 * Common base for the app's activities: the toolbar's up button finishes the screen, and it offers
 * a lazily created, non-cancelable loading dialog and tip dialog. Requests to show or hide loading
 * are posted to a main-thread Handler, so they can come from any thread and run in the order
 * posted. addLoadingView inflates a loading overlay into a given container, and subclasses extend
 * it.
 */
package com.solsator.www.base.view;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import cn.xfli_seller.wm.R;

import com.solsator.www.net.callback.ErrorHandler;
import com.solsator.www.common.crypto.ToastUtils;
import com.solsator.www.common.views.ChoiceDialog;
import com.solsator.www.common.views.LoadingDialog;

public abstract class BaseAty extends AppCompatActivity implements ErrorHandler {
    protected View loadingView;

    /**
     * The overlay is added after the container's existing children, so it is drawn on top of them.
     */
    protected void addLoadingView(FrameLayout parent) {
        loadingView = getLayoutInflater().inflate(R.layout.view_loading, null);
        parent.addView(loadingView);
    }

    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The non-generic form that the `_` subclasses' HasViews declares.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 如果带有toolbar，请调用此函数
     */
    protected ActionBar initActionBar() {
        // Returns null when no support action bar has been set; callers such as GeneralBrowserAty
        // call setSupportActionBar first.
        ActionBar act = getSupportActionBar();
        if (act != null) {
            act.setElevation(0);
            act.setDisplayHomeAsUpEnabled(true);
        }
        return act;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initActionBar arrives as android.R.id.home and closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private LoadingDialog loadingDialog;

    /**
     * Reuses one dialog and updates its tip on each call. It must run on the main thread, which
     * postShowLoading ensures.
     */
    protected void showLoading(String tip) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setTipText(tip);
        loadingDialog.show();
    }

    public void postShowLoading(final String tip) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showLoading(tip);
            }
        });

    }

    protected void showLoadingById(int resId) {
        postShowLoading(getResources().getString(resId));
    }

    public void hideLoading() {
        // Posted like postShowLoading, so it runs after a show requested earlier from any thread.
        // It does nothing if no dialog was ever shown.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
            }
        });
    }

    @Override
    public void onNetError() {
    }

    /**
     * Toasts the parse error, then closes any loading dialog.
     */
    protected void showParseError() {
        ToastUtils.showToast(this, R.string.parse_err_tip);
        hideLoading();
    }

    ChoiceDialog tipDialog;

    /**
     * Created once and reused, so text that one caller sets stays for the next caller.
     */
    public ChoiceDialog getTipDialog() {
        if (tipDialog == null) {
            tipDialog = new ChoiceDialog(this);
            tipDialog.setCancelable(false);
            tipDialog.setConfirmText("取消");
            tipDialog.setTitleText(getString(R.string.dialog_tip));
        }
        return tipDialog;
    }

}
