/*
 * Fragment counterpart of BaseAty: it offers an empty-state view with a reload button, a loading
 * overlay, and a loading dialog and tip dialog built from the host activity. Both showLoading and
 * hideLoading post to a main-thread Handler, so they can be called from any thread and run in
 * order. Subclasses override onReload to react to the reload button.
 */
package com.solsator.www.base.view;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.xfli_seller.wm.R;

import com.solsator.www.net.callback.ErrorHandler;
import com.solsator.www.common.views.ChoiceDialog;
import com.solsator.www.common.views.LoadingDialog;

public class BaseFragment extends Fragment implements ErrorHandler {

    protected View emptyView;
    protected View loadingView;

    /**
     * The empty view is added before the loading view, so the loading view sits on top of it in
     * the FrameLayout.
     */
    protected void addLoadingView(FrameLayout parent) {
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, null);
        emptyView.findViewById(R.id.tv_re_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReload();
            }
        });
        parent.addView(emptyView);
        loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        parent.addView(loadingView);
    }

    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onNetError() {
    }

    LoadingDialog loadingDialog;

    /**
     * Builds the dialog from getActivity, so the fragment must be attached when this runs.
     */
    private void showLoadingDialog(String tip) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setTipText(tip);
        loadingDialog.show();
    }

    protected void showLoading(final String tip) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(tip);
            }
        });
    }

    public void hideLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
            }
        });
    }

    /**
     * Empty by default, so the reload button does nothing unless a subclass overrides this.
     */
    protected void onReload() {
    }

    ChoiceDialog tipDialog;

    public ChoiceDialog getTipDialog() {
        if (tipDialog == null) {
            tipDialog = new ChoiceDialog(getActivity());
            tipDialog.setCancelable(false);
            tipDialog.setConfirmText("取消");
            tipDialog.setTitleText(getActivity().getString(R.string.dialog_tip));
        }
        return tipDialog;
    }
}
