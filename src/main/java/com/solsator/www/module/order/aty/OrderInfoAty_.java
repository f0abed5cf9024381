/*
 * Extends the order detail activity with field setup, view binding and thread switching. onCreate
 * fills the service and helper fields and reads the order id before the parent's onCreate runs.
 * Setting the layout then fires onViewChanged, which looks up every view, hooks the print button
 * and calls initViews. Each request method (loading, accepting or delivering an order, loading its
 * status) runs the parent's body on a BackgroundExecutor thread. Each result method
 * (showOrderInfo, showOrderStatus, onAcceptResult, onDeliverResult) is posted to the main thread
 * before the parent's version runs, so views are only touched on the UI thread.
 */
package com.solsator.www.module.order.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.crypto.ResponseChecker_;
import com.solsator.www.net.api.SellerRestClient;
import com.solsator.www.net.handler.RestErrorHandler2_;

import lanritra.unity.BaseUnity;
import lanritra.unity.OrderInfo;
import lanritra.unity.OrderStatusList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.BackgroundExecutor.Task;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderInfoAty_ extends OrderInfoAty
        implements HasViews, OnViewChangedListener {
    /**
     * This notifier belongs to this activity alone; listeners registered while it is current are
     * the ones told when a content view is set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread calls
     * the result methods.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier makes viewNotifier current and returns the previous one, so the
        // registration inside initComponents attaches to this activity.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Done before super.onCreate so the helper fields and orderId are already set when the
        // parent's onCreate runs.
        initComponents(bundle);
        super.onCreate(bundle);
        // The previous notifier is restored so later registrations elsewhere do not land on this
        // activity.
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // The layout is set last, so the view fields are still null during super.onCreate. They
        // are filled only when this call triggers onViewChanged.
        setContentView(R.layout.ac_order_info);
    }

    private void initComponents(Bundle bundle) {
        prefs = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiService = new SellerRestClient(this);
        sessionManager = SessionHolder.getInstance(this);
        resultChecker = ResponseChecker_.getInstance_(this);
        errorHandler = RestErrorHandler2_.getInstance_(this);
        // If the extra is absent, orderId keeps whatever value it already had.
        readOrderIdExtra();
        initClients();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies the listener, so setting a layout a second time
        // runs the view lookup and initViews again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * This is the entry point for callers that open this screen: chain orderId(...) on the
     * returned builder, then start it.
     */
    public static OrderInfoAtyBuilder newIntentBuilder(Context context) {
        return new OrderInfoAtyBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the back key is turned into onBackPressed here, on the first press only and
        // not on repeats. The event still goes on to super.
        if ((SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks. Only btnPrint is checked for null
        // before it is used here.
        statusList = (ListView) hasViews.findViewById(R.id.listview);
        tvCutDesc = (TextView) hasViews.findViewById(R.id.tv_dicount_label);
        btnStatus = (TextView) hasViews.findViewById(R.id.bt_confirm);
        tvDeliverFee = (TextView) hasViews.findViewById(R.id.tv_send_price);
        tvAddress = (TextView) hasViews.findViewById(R.id.tv_address);
        tvPayType = (TextView) hasViews.findViewById(R.id.tv_payment);
        foodContainer = (LinearLayout) hasViews.findViewById(R.id.ll_food);
        statusContainer = (LinearLayout) hasViews.findViewById(R.id.status_container);
        tvStatusTime = (TextView) hasViews.findViewById(R.id.statu_time);
        btnPrint = (TextView) hasViews.findViewById(R.id.tv_print);
        loadingContainer = (FrameLayout) hasViews.findViewById(R.id.root_view);
        tvBuyTime = (TextView) hasViews.findViewById(R.id.tv_order_time);
        tvOrderId = (TextView) hasViews.findViewById(R.id.tv_order_id);
        tvName = (TextView) hasViews.findViewById(R.id.tv_consignee);
        deliverFeeRow = (LinearLayout) hasViews.findViewById(R.id.ll_send_price);
        tvOrderStatus = (TextView) hasViews.findViewById(R.id.order_statu);
        toolbar = (Toolbar) hasViews.findViewById(R.id.toolbar);
        tvPaidAmount = (TextView) hasViews.findViewById(R.id.tv_total_price);
        tvSellerTitle = (TextView) hasViews.findViewById(R.id.seller_title);
        cutRow = (LinearLayout) hasViews.findViewById(R.id.ll_discount);
        tvPhone = (TextView) hasViews.findViewById(R.id.tv_phone);
        tvCutAmount = (TextView) hasViews.findViewById(R.id.tv_discout_price);
        if (btnPrint != null) {
            btnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    printReceipt();
                }
            });
        }
        // Called after every view field is assigned, so initViews can rely on them as far as the
        // layout provides them.
        initViews();
    }

    private void readOrderIdExtra() {
        Bundle extras = getIntent().getExtras();
        // A missing key leaves orderId unchanged. A key present with a null value sets orderId to
        // null.
        if (extras != null && extras.containsKey("m_order_id")) {
            orderId = extras.getString("m_order_id");
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Replacing the intent refreshes orderId from it. No data is reloaded here.
        super.setIntent(intent);
        readOrderIdExtra();
    }

    @Override
    public void onAcceptResult(final BaseUnity baseUnity) {
        // The parent's handler runs later on the main thread, after this method has already
        // returned to its caller.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderInfoAty_.super.onAcceptResult(baseUnity);
            }
        });
    }

    @Override
    public void showOrderStatus(final OrderStatusList orderStatusList) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderInfoAty_.super.showOrderStatus(orderStatusList);
            }
        });
    }

    @Override
    public void onDeliverResult(final BaseUnity baseUnity) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderInfoAty_.super.onDeliverResult(baseUnity);
            }
        });
    }

    @Override
    public void showOrderInfo(final OrderInfo orderInfo) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderInfoAty_.super.showOrderInfo(orderInfo);
            }
        });
    }

    @Override
    public void loadOrderInfo() {
        // The parent's loadOrderInfo body runs on a background thread, so this call returns at
        // once.
        BackgroundExecutor.execute(new Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderInfoAty_.super.loadOrderInfo();
                } catch (Throwable th) {
                    // Any throwable is passed to the thread's default uncaught-exception handler,
                    // so it is not swallowed inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }

    @Override
    public void deliverOrder(final String orderId) {
        // orderId is captured as a final parameter, so the background task uses the value from the
        // time of the call.
        BackgroundExecutor.execute(new Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderInfoAty_.super.deliverOrder(orderId);
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }

    @Override
    public void acceptOrder(final String orderId) {
        // Accepting runs off the UI thread like delivery. Its result comes back through
        // onAcceptResult, which reposts to the main thread.
        BackgroundExecutor.execute(new Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderInfoAty_.super.acceptOrder(orderId);
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }

    @Override
    public void loadOrderStatus() {
        // The status load runs in the background. The list reaches the screen through
        // showOrderStatus, which is posted back to the main thread.
        BackgroundExecutor.execute(new Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    OrderInfoAty_.super.loadOrderStatus();
                } catch (Throwable th) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), th);
                }
            }
        });
    }
}
