/*
 * Shows one order's full details and status history, fetched by order id with two independent
 * background requests whose results are applied on the UI thread. The loaded order is kept in one
 * field. That field drives the action button, the print button and the printed receipt. Accepting
 * (status "1") or completing distribution (status "7") goes through a confirm dialog, then a
 * background request. On success the screen reloads and an order-change broadcast is sent.
 * Receipts are written line by line through the static printer helpers on PrintSettingAty, which
 * need an open printer output.
 */
package com.solsator.www.module.order.aty;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.google.gson.Gson;
import com.solsator.www.base.view.BaseSwipAty;
import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.crypto.DateUtil;
import com.solsator.www.common.crypto.ResponseChecker;
import com.solsator.www.common.crypto.StringUtils;
import com.solsator.www.common.crypto.ToastUtils;
import com.solsator.www.module.order.adapter.OrderStatusAdapter;
import com.solsator.www.module.setting.aty.PrintSettingAty;
import com.solsator.www.net.api.SellerApi;
import com.solsator.www.net.handler.RestErrorHandler2;

import java.io.IOException;
import java.math.BigDecimal;

import lanritra.unity.BaseUnity;
import lanritra.unity.Food;
import lanritra.unity.OrderInfo;
import lanritra.unity.OrderStatusList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 订单详情
 */
@EActivity(R.layout.ac_order_info)
public class OrderInfoAty extends BaseSwipAty {

    @ViewById
    Toolbar toolbar;

    /**
     * Its error handler is installed in initClients, before any request is made.
     */
    @RestService
    protected SellerApi apiService;

    @Bean
    RestErrorHandler2 errorHandler;
    @Bean
    SessionManager sessionManager;
    @Bean
    ResponseChecker resultChecker;
    @Pref
    AppPrefs prefs;

    /**
     * The order id passed in the launching Intent. Every request and confirm dialog on this screen
     * uses it.
     */
    @Extra
    String orderId;

    /**
     * Null until the first successful order-info load. After that it holds the latest checked
     * response and is read by the status button and by printing.
     */
    OrderInfo orderInfo;
    @ViewById
    LinearLayout foodContainer;
    @ViewById
    LinearLayout deliverFeeRow;
    @ViewById
    LinearLayout cutRow;
    @ViewById
    LinearLayout statusContainer;
    @ViewById
    ListView statusList;
    @ViewById
    FrameLayout loadingContainer;
    @ViewById
    TextView tvOrderStatus;
    @ViewById
    TextView tvStatusTime;
    @ViewById
    TextView tvSellerTitle;
    @ViewById
    TextView tvDeliverFee;
    @ViewById
    TextView tvCutAmount;
    @ViewById
    TextView tvPaidAmount;
    @ViewById
    TextView tvOrderId;
    @ViewById
    TextView tvBuyTime;
    @ViewById
    TextView tvPayType;
    @ViewById
    TextView tvPhone;
    @ViewById
    TextView tvAddress;
    @ViewById
    TextView tvName;
    @ViewById
    TextView tvCutDesc;
    @ViewById
    TextView btnStatus;
    @ViewById
    TextView btnPrint;

    OrderStatusAdapter orderStatusAdapter;

    /**
     * Runs after injection and before the views exist, so requests already have the error handler
     * in place.
     */
    @AfterInject
    void initClients() {
        apiService.setRestErrorHandler(errorHandler);
        errorHandler.attach(this);
    }

    @AfterViews
    void initViews() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = initActionBar();
        errorHandler.attach(this);
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.order_info));
        }

        addLoadingView(loadingContainer);
        // The adapter starts with no items and is filled later by showOrderStatus through
        // replaceItems.
        orderStatusAdapter = new OrderStatusAdapter(this, null);
        statusList.setAdapter(orderStatusAdapter);

        // The loading view stays visible until showOrderInfo finishes or the order-info request
        // returns null.
        loadingView.setVisibility(View.VISIBLE);
        btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read from the last loaded order, not from the current button text.
                switch (orderInfo.getData().status) {
                    case "1":
                        showConfirmAccept(orderId);
                        break;
                    case "7":
                        showConfirmDeliver(orderId);
                        break;
                    default:
                        break;
                }
            }
        });

        // Both calls return at once and run on background threads, so either response may be
        // applied first.
        loadOrderInfo();
        loadOrderStatus();

    }

    @Background
    void loadOrderInfo() {
        String result = apiService.getSellerOrderInfo(sessionManager.getToken(this), orderId);
        // A null result means the request gave nothing back, so only the loading indicators are
        // stopped, on the main thread.
        if (result != null) {
            // Gson parsing happens on the background thread, and only showOrderInfo runs on the UI
            // thread.
            showOrderInfo(new Gson().fromJson(result, OrderInfo.class));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @UiThread
    void showOrderInfo(OrderInfo result) {
        // If the check fails, the fields keep what they showed before, but the loading indicators
        // below are still cleared.
        if (resultChecker.check(this, result)) {
            orderInfo = result;

            // Same status mapping as the order list: "1" shows an accept button, "7" shows a
            // distribution-done button, and every other code hides it.
            switch (orderInfo.getData().status) {
                case "1":
                    btnStatus.setVisibility(View.VISIBLE);
                    btnStatus.setBackgroundResource(R.color.main_theme);
                    btnStatus.setText("确认接单");
                    break;
                case "2":
                    btnStatus.setVisibility(View.GONE);
                    break;
                case "3":
                    btnStatus.setVisibility(View.GONE);
                    break;
                case "4":
                    btnStatus.setVisibility(View.GONE);
                    break;
                case "5":
                    btnStatus.setVisibility(View.GONE);
                    break;
                case "6":
                    btnStatus.setVisibility(View.GONE);
                    break;
                case "7":
                    btnStatus.setVisibility(View.VISIBLE);
                    btnStatus.setBackgroundResource(R.color.confirm_orange);
                    btnStatus.setText("配货完成");
                    break;
                default:
                    btnStatus.setVisibility(View.GONE);
                    break;
            }
            // Printing is offered only when the print preference is on, the order is no longer
            // waiting to be accepted (status "1"), and a printer connection exists.
            btnPrint.setVisibility(prefs.blPrintPref().get() && !"1".equals(orderInfo.getData().status) && PrintSettingAty.printerConnection != null ? View.VISIBLE : View.GONE);

            tvAddress.setText(result.getData().address);
            tvName.setText(result.getData().uname);
            tvPayType.setText(result.getData().paytype);
            tvPhone.setText(result.getData().phone);
            tvOrderId.setText(result.getData().orderid);
            // Buy time comes in seconds. Appending "000" makes milliseconds, so "1500000000"
            // becomes 1500000000000.
            tvBuyTime.setText(DateUtil.formatDateTime(Long.parseLong(result.getData().buytime + "000")));
            tvPaidAmount.setText(String.format("￥%s", StringUtils.trimZeros(result.getData().paymoney)));

            // These optional rows are only ever made visible here. When a later response lacks the
            // value, the row keeps its earlier state.
            if (result.getData().deliver_fee != null) {
                deliverFeeRow.setVisibility(View.VISIBLE);
                tvDeliverFee.setText(String.format("￥%s", StringUtils.trimZeros(result.getData().deliver_fee)));
            }

            if (result.getData().cuts != null) {
                cutRow.setVisibility(View.VISIBLE);
                // The discount is shown with a minus sign in front of the trimmed amount.
                tvCutAmount.setText(String.format("-￥%s", StringUtils.trimZeros(result.getData().cuts.cut)));
                tvCutDesc.setText(result.getData().cuts.desc);
            }

            // Cleared first so that a reload does not append a second copy of the food lines.
            foodContainer.removeAllViews();
            // Subtotals use BigDecimal, so a price of "3.3" with quantity "3" gives exactly 9.9.
            for (Food food : result.getData().attrs) {
                View view = getLayoutInflater().inflate(R.layout.item_confirm_order_food, null);
                ((TextView) view.findViewById(R.id.tv_title)).setText(food.getName());
                ((TextView) view.findViewById(R.id.tv_count)).setText(String.format("×%s", food.getNum()));
                ((TextView) view.findViewById(R.id.tv_price)).setText(String.format("￥%s", StringUtils.trimZeros(new BigDecimal(food.getPrice()).multiply(new BigDecimal(food.getNum())).toString())));
                foodContainer.addView(view);
            }
            if (result.getData().remark != null) {
                View view = View.inflate(this, R.layout.item_confirm_order_food, null);
                ((TextView) view.findViewById(R.id.tv_title)).setText(String.format("备注:%s", result.getData().remark));
                foodContainer.addView(view);
            }

        }
        // Runs whether or not the check passed, so the spinner and pull-to-refresh always stop
        // once a response arrives.
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * A null response is dropped here with no UI change, because the order-info request owns the
     * loading indicators.
     */
    @Background
    void loadOrderStatus() {
        String result = apiService.getOrderStatus(sessionManager.getToken(this), orderId);
        if (result != null) {
            showOrderStatus(new Gson().fromJson(result, OrderStatusList.class));
        }
    }

    @UiThread
    void showOrderStatus(OrderStatusList result) {
        if (resultChecker.check(this, result)) {
            // When the payload has no data, the adapter keeps its current items.
            if (result.getData() != null) {
                orderStatusAdapter.replaceItems(result.getData().getList());
            }
        }
    }

    /**
     * The shared tip dialog gets a new confirm listener each time, so it acts on the most recently
     * requested action only.
     */
    public void showConfirmAccept(final String orderId) {
        getTipDialog().setContentText("确定接单？");
        getTipDialog().setConfirmText("立即接单");
        getTipDialog().confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // acceptOrder runs in the background and returns at once, so the dialog closes
                // while the request is still running.
                acceptOrder(orderId);
                getTipDialog().dismiss();
            }
        });
        getTipDialog().show();
    }

    /**
     * The loading overlay is posted from the background thread and is hidden on both paths: here
     * when the response is null, and in onAcceptResult otherwise.
     */
    @Background
    public void acceptOrder(String orderId) {
        postShowLoading(getString(R.string.handling));
        String result = apiService.acceptOrder(sessionManager.getToken(this), orderId);
        if (result != null) {
            onAcceptResult(new Gson().fromJson(result, BaseUnity.class));
        } else {
            hideLoading();
        }
    }

    @UiThread
    void onAcceptResult(BaseUnity result) {
        if (resultChecker.check(this, result)) {
            ToastUtils.showToast(this, "接单成功");
            reload();
            sendBroadcast(new Intent("com.solsator.www.ACTION_ORDER_CHANGE"));
            // The reload above is asynchronous, so auto-printing uses the order data already
            // loaded, which still shows the pre-accept status.
            if (prefs.autoPrintPref().get()){
                printReceipt();
            }
        }
        hideLoading();
    }


    /**
     * Same dialog flow as showConfirmAccept, but it leads to the confirm-pickup request.
     */
    public void showConfirmDeliver(final String orderId) {
        getTipDialog().setContentText("确定配货？");
        getTipDialog().setConfirmText("配货完成");
        getTipDialog().confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverOrder(orderId);
                getTipDialog().dismiss();
            }
        });
        getTipDialog().show();
    }

    /**
     * Mirrors acceptOrder: loading is shown first and hidden either here on a null response or in
     * onDeliverResult.
     */
    @Background
    public void deliverOrder(String orderId) {
        postShowLoading(getString(R.string.handling));
        String result = apiService.confirmPickup(sessionManager.getToken(this), orderId);
        if (result != null) {
            onDeliverResult(new Gson().fromJson(result, BaseUnity.class));
        } else {
            hideLoading();
        }
    }

    @UiThread
    void onDeliverResult(BaseUnity result) {
        if (resultChecker.check(this, result)) {
            ToastUtils.showToast(this, "取货成功");
            reload();
            sendBroadcast(new Intent("com.solsator.www.ACTION_ORDER_CHANGE"));
        }
        hideLoading();
    }

    /**
     * Writes a receipt for the loaded order through the PrintSettingAty helpers. It also runs
     * after accepting when auto-print is on. It needs an open printer output and a loaded
     * orderInfo. Each helper may throw IOException, which aborts the rest of the receipt.
     */
    @Click
    void printReceipt() {
        if (PrintSettingAty.printerOutput != null) {
            try {
                PrintSettingAty.initPrinter();

                PrintSettingAty.setAlignment(1);
                PrintSettingAty.printText("**");
                // 标题两侧补齐的空格数
                int spaces = (28 - StringUtils.getByteLength(getString(R.string.ticket_name)) * 2) / 2;
                PrintSettingAty.printSpaces(spaces);
                PrintSettingAty.setBold(true);
                PrintSettingAty.setTextSize(0x11);
                PrintSettingAty.printText(getString(R.string.ticket_name));
                PrintSettingAty.setBold(false);
                PrintSettingAty.setTextSize(0x00);
                PrintSettingAty.printSpaces(spaces);
                PrintSettingAty.printText("**");
                PrintSettingAty.printLine("*****");
                PrintSettingAty.printSpaces(2);
                PrintSettingAty.setTextSize(1);
                PrintSettingAty.printText("在线支付订单");
                PrintSettingAty.setTextSize(0);
                PrintSettingAty.printSpaces(2);
                PrintSettingAty.printText("*****");

                PrintSettingAty.newLine();
                PrintSettingAty.setTextSize(1);
                PrintSettingAty.printText(sessionManager.getUser(this).getSellername());
                PrintSettingAty.setAlignment(1);
                PrintSettingAty.newLine();
                PrintSettingAty.setTextSize(0);
                PrintSettingAty.setAlignment(0);
                PrintSettingAty.printText("--------------------------------");
                // Buy time is converted from seconds to milliseconds by appending "000", as on
                // screen.
                PrintSettingAty.printLine("下单时间：" + DateUtil.formatPrintTime(Long.parseLong(orderInfo.getData().buytime + "000")));
                PrintSettingAty.printLine("********************************");
                PrintSettingAty.printText("菜名");
                PrintSettingAty.printSpaces(12);
                PrintSettingAty.printText("数量");
                PrintSettingAty.printSpaces(2);
                PrintSettingAty.printText("单价");
                PrintSettingAty.printSpaces(2);
                PrintSettingAty.printText("小计");
                PrintSettingAty.printLine("--------------------------------");
                PrintSettingAty.setTextSize(1);
                // Each item prints its name, then quantity, unit price and subtotal padded into
                // fixed-width columns by byte length.
                for (Food food : orderInfo.getData().getAttrs()) {
                    PrintSettingAty.printLine(food.getName());
                    String subtotal = StringUtils.trimZeros(new BigDecimal(food.getPrice()).multiply(new BigDecimal(food.getNum())).toString());
                    int foodNameLength = StringUtils.getByteLength(food.getName());
                    int foodNumLength = StringUtils.getByteLength(food.getNum());
                    int priceLength = StringUtils.getByteLength(StringUtils.trimZeros(food.getPrice()));
                    int subtotalLength = StringUtils.getByteLength(subtotal);
                    // Padding is 20 minus the name and quantity byte lengths. A name over 16 bytes
                    // instead starts a new line, padded by 20 minus the quantity length. With an
                    // 8-byte name and quantity "2", 11 spaces are printed.
                    if (foodNameLength > 16) {
                        PrintSettingAty.newLine();
                        PrintSettingAty.printSpaces(20 - foodNumLength);
                    } else {
                        PrintSettingAty.printSpaces(20 - foodNameLength - foodNumLength);
                    }
                    PrintSettingAty.printText(food.getNum());
                    // A price of "12.5" (4 bytes) gets 2 spaces and a subtotal of "25" gets 4,
                    // right-aligning both in 6-byte columns.
                    PrintSettingAty.printSpaces(6 - priceLength);
                    PrintSettingAty.printText(StringUtils.trimZeros(food.getPrice()));
                    PrintSettingAty.printSpaces(6 - subtotalLength);
                    PrintSettingAty.printText(subtotal);
                }
                if (orderInfo.getData().remark != null) {
                    PrintSettingAty.printLine(orderInfo.getData().remark);
                }

                PrintSettingAty.setTextSize(0);
                PrintSettingAty.printLine("--------------------------------");
                if (orderInfo.getData().deliver_fee != null) {
                    PrintSettingAty.printLine("配送费");
                    int deliveryFeeLength = StringUtils.getByteLength(StringUtils.trimZeros(orderInfo.getData().deliver_fee));
                    // The fee is right-aligned by padding 26 minus its byte length.
                    PrintSettingAty.printSpaces(26 - deliveryFeeLength);
                    PrintSettingAty.printText(StringUtils.trimZeros(orderInfo.getData().deliver_fee));
                }
                PrintSettingAty.printLine("合计");

                int totalPriceLength = StringUtils.getByteLength(StringUtils.trimZeros(orderInfo.getData().totalprice));
                // The total is right-aligned in the 28-byte width, so "58.5" gets 24 spaces.
                PrintSettingAty.printSpaces(28 - totalPriceLength);
                PrintSettingAty.printText(StringUtils.trimZeros(orderInfo.getData().totalprice));

                if (orderInfo.getData().cuts != null) {
                    PrintSettingAty.printLine(orderInfo.getData().cuts.desc);
                }
                PrintSettingAty.printLine("--------------------------------");
                PrintSettingAty.setTextSize(1);
                PrintSettingAty.printLine("折后合计:￥" + StringUtils.trimZeros(orderInfo.getData().paymoney) + "(已付款)");
                PrintSettingAty.printLine("地址：" + orderInfo.getData().address);
                // Sex code "1" prints "(男士)". Any other value, including null, prints "(女士)".
                PrintSettingAty.printLine(orderInfo.getData().uname + ("1".equals(orderInfo.getData().sex) ? "(男士)" : "(女士)")
                        + ":" + orderInfo.getData().phone);
                PrintSettingAty.printLine("配送时间：尽快配送");
                PrintSettingAty.feedLines(4);
                PrintSettingAty.finishPrint();

            } catch (IOException e) {
                ToastUtils.showToast(this, getString(R.string.print_fail));
                PrintSettingAty.closeConnection();
                e.printStackTrace();
            }
        } else {
            // With no printer output, nothing is printed and the user is told to reconnect the
            // printer in settings.
            ToastUtils.showToast(this, "打印机已断开，请到设置中重新连接打印机");
        }
    }

    /**
     * Reloads both parts without showing the loading view. Unlike reload, it relies on the refresh
     * indicator already being active.
     */
    @Override
    protected void loadData() {
        loadOrderInfo();
        loadOrderStatus();
    }

    /**
     * Shows the loading view, then starts both background fetches. It returns before either
     * response arrives.
     */
    public void reload() {
        loadingView.setVisibility(View.VISIBLE);
        loadOrderInfo();
        loadOrderStatus();
    }
}
