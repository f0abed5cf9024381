/*
 * Supplies at runtime what OrderListFragment's annotations declare. Before onCreate it builds the
 * prefs, REST client, session, checker and error handler. Once the view exists it binds the list
 * and root views. It also reroutes the annotated methods to their threads: background methods run
 * their base version on BackgroundExecutor, and UI methods post theirs to the main looper. So when
 * a background method calls showOrders or a result method, the work lands back on the main thread.
 * The calls come in this order: injection in onCreate, then onCreateView, then onViewCreated,
 * which triggers view binding and initViews.
 */
package com.solsator.www.module.order.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.xfli_seller.wm.R;

import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.crypto.ResponseChecker_;
import com.solsator.www.net.api.SellerRestClient;
import com.solsator.www.net.handler.RestErrorHandler2_;

import lanritra.unity.BaseUnity;
import lanritra.unity.SellerOrderList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Wires injection, view binding and thread dispatch for the order list fragment
public final class OrderListFragmentWrapper
        extends OrderListFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current only while injecting, so
        // registerOnViewChangedListener in injectDependencies attaches this fragment to it. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView is unset.
        return (contentView == null) ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View superView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fgt_base_order itself when the base class gives no view.
        if (superView != null) {
            contentView = superView;
        } else {
            contentView = inflater.inflate(R.layout.fgt_base_order, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

    /**
     * Ends with afterInject, which needs restClient and errorHandler to be set above it.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        prefs = new AppPrefs(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new SellerRestClient(getActivity());
        session = SessionHolder.getInstance(getActivity());
        responseChecker = ResponseChecker_.getInstance_(getActivity());
        errorHandler = RestErrorHandler2_.getInstance_(getActivity());
        afterInject();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged below, which binds the views and then runs initViews. The binding
        // has to come first because initViews uses those views.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.findViewById(R.id.listview);
        rootView = (FrameLayout) hasViews.findViewById(R.id.root_view);
        initViews();
    }

    /**
     * Each UI-thread override posts its base method to the main looper. The call returns at once,
     * and the posted work runs later in posting order.
     */
    @Override
    public void onAcceptResult(final BaseUnity result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderListFragmentWrapper.super.onAcceptResult(result);
            }
        });
    }

    @Override
    public void showOrders(final SellerOrderList orders, final boolean refresh) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderListFragmentWrapper.super.showOrders(orders, refresh);
            }
        });
    }

    @Override
    public void onDeliverResult(final BaseUnity result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderListFragmentWrapper.super.onDeliverResult(result);
            }
        });
    }


    @Override
    public void loadOrders(final boolean refresh, final int page) {
        // Runs the base load on a background executor. Any throwable is passed to the default
        // uncaught exception handler rather than dying silently with the worker task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderListFragmentWrapper.super.loadOrders(refresh, page);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void deliverOrder(final String orderId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderListFragmentWrapper.super.deliverOrder(orderId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void acceptOrder(final String orderId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderListFragmentWrapper.super.acceptOrder(orderId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
