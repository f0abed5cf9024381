/*
 * Shows a seller's orders of one type in a paged list and lets the seller accept an order or
 * confirm its pickup. Loading, accepting and delivering each send a request with the session token
 * from a background method. The JSON reply is parsed with Gson and handed to a UI-thread method,
 * which checks it, updates the adapter or shows a toast, and hides the loading views. A null reply
 * skips parsing and only clears the loading state. After a successful accept or pickup, the host
 * activity, cast to MainAty, is asked to refresh its orders. Accepting can also print a receipt
 * for the order held in selectedOrder.
 */
package com.solsator.www.module.order.list;

import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.xfli_seller.wm.R;

import com.google.gson.Gson;
import com.solsator.www.base.view.BaseListFragment;
import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.crypto.DateUtil;
import com.solsator.www.common.crypto.ResponseChecker;
import com.solsator.www.common.crypto.StringUtils;
import com.solsator.www.common.crypto.ToastUtils;
import com.solsator.www.module.main.aty.MainAty;
import com.solsator.www.module.order.adapter.SellerOrderAdapter;
import com.solsator.www.module.order.aty.OrderInfoAty_;
import com.solsator.www.module.setting.aty.PrintSettingAty;
import com.solsator.www.net.api.SellerApi;
import com.solsator.www.net.handler.RestErrorHandler2;

import java.io.IOException;
import java.math.BigDecimal;

import lanritra.unity.BaseUnity;
import lanritra.unity.Food;
import lanritra.unity.SellerOrder;
import lanritra.unity.SellerOrderList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/*************************************************************************
 *
 * 订单列表
 */


@EFragment(R.layout.fgt_base_order)
public class OrderListFragment extends BaseListFragment<SellerOrder> {

    /**
     * Holds the list rows: a refresh replaces them with the first page, while later pages are
     * appended. Both take the paging data from the last reply.
     */
    SellerOrderAdapter adapter;

    @Pref
    AppPrefs prefs;

    @ViewById
    ListView listView;

    @ViewById
    FrameLayout rootView;

    @Bean
    SessionManager session;
    
    @Bean
    ResponseChecker responseChecker;

    @Bean
    RestErrorHandler2 errorHandler;


    @RestService
    protected SellerApi restClient;

    /**
     * Set by showAcceptDialog and read later by the confirm button, onAcceptResult and printOrder,
     * so all three act on the last order whose accept dialog was opened.
     */
    SellerOrder selectedOrder;

    /**
     * Order type sent with every list request. It stays "no" unless the fragment arguments carry
     * an "arg" string, which initViews reads before the first load.
     */
    String orderType = "no";


    /**
     * Used by loadOrders to get back to the thread this fragment was created on when a reply is
     * null.
     */
    Handler handler = new Handler() ;


    @AfterInject
    void afterInject() {
        // The same handler is set on the REST client and given this fragment, so request errors go
        // to an object that knows the fragment.
        restClient.setRestErrorHandler(errorHandler);
        errorHandler.attach(this);
    }

    @AfterViews
    void initViews() {

        addLoadingView(rootView);

        adapter = new SellerOrderAdapter(getActivity(), this, null);
        // The header takes list position 0, so the click listener below subtracts 1 to get the
        // adapter index: tapping position 3 opens the order at adapter index 2.
        listView.addHeaderView(new ViewStub(getActivity()));
        listView.addFooterView(new ViewStub(getActivity()));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                OrderInfoAty_.newIntentBuilder(getActivity()).orderId(adapter.getItem(position - 1).getOrderid()).start();
            }
        });

        // This must run before the first loadOrders below, or the first page would be requested
        // with the default type.
        if (getArguments() != null) {
            orderType = getArguments().getString("arg");
        }

        listLoadingView.setVisibility(View.VISIBLE);
        loadOrders(true, 1);
    }

    @Background
    void loadOrders(boolean refresh, int page) {
        String orderJson = restClient.getManagedOrders(
                session.getToken(getActivity()),
                orderType,
                page);
        // A null reply has no body to parse, but the loading and refresh indicators are still
        // hidden on the handler's thread so they do not keep spinning.
        if (orderJson != null) {
            showOrders(new Gson().fromJson(orderJson, SellerOrderList.class),refresh);
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listLoadingView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            });
        }

    }


    @UiThread
    void showOrders(SellerOrderList orders,boolean refresh) {
        // The indicators below are reset and notifyDataSetChanged runs even when the check fails.
        if(responseChecker.check(getActivity(),orders)){
            if(orders.getData()!=null){
                // Stores the server's paging data so that loadMore can ask for the page after its
                // pagenow.
                this.paging = orders.getData().getCount();
            }
            if(orders.getData()!=null&&orders.getData().getList()!=null){

                if(refresh){
                    adapter.replacePage(orders.getData().getList(),paging);
                }else{
                    adapter.appendPage(orders.getData().getList(), paging);
                }
            }else if(refresh){
                // A valid response with no list empties the adapter on a refresh; pages already
                // shown stay when a further page comes back without one.
                adapter.clearItems();
            }
        }
        adapter.notifyDataSetChanged();
        listEmptyView.setRefreshing(false);
        listLoadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }


    /**
     * The tip dialog is shared, so its text and confirm listener are set again on each call. The
     * listener reads selectedOrder when clicked rather than the order passed here.
     */
    public void showAcceptDialog(SellerOrder order) {

        selectedOrder = order;


        getTipDialog().setContentText("确定接单？");
        getTipDialog().setConfirmText("立即接单");
        getTipDialog().confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptOrder(selectedOrder.getOrderid());
                getTipDialog().dismiss();
            }
        });

        getTipDialog().show();
    }

    @Background
    public void acceptOrder(String orderId){
        // A null reply only hides the loading dialog, with no toast and no refresh.
        showLoading(getString(R.string.handling));
        String orderjson = restClient.acceptOrder(session.getToken(getActivity()),orderId);
        if(orderjson!=null){
            onAcceptResult(new Gson().fromJson(orderjson, BaseUnity.class));
        }else{
            hideLoading();
        }
    }


    @UiThread
    void onAcceptResult(BaseUnity result) {
        // On success, a receipt is printed only when the auto-print preference is on and an order
        // was selected. Then MainAty is asked to refresh with 1, so the host activity must be a
        // MainAty or the cast throws.
        if (responseChecker.check(getActivity().getApplicationContext(),result)) {
            ToastUtils.showToast(getActivity(), "接单成功");
            if (prefs.autoPrintPref().get() && selectedOrder != null) {
                printOrder();
            }
            ((MainAty) getActivity()).refreshOrders(1);
        }
        hideLoading();
    }


    // Prints a receipt for the accepted order on the connected printer
    void printOrder() {

        // The receipt is sent only when PrintSettingAty holds a printer output. Any IOException
        // during the sequence shows a failure toast and closes that connection.
        if (PrintSettingAty.printerOutput != null) {
            try {
                PrintSettingAty.initPrinter();

                PrintSettingAty.setTextSize(1);
                PrintSettingAty.printText("**");
                // Centres the app name between the "**" markers. A name of byte length 5 gives (28
                // - 5 * 2) / 2 = 9 spaces, printed on each side of it.
                int spaces = (28 - StringUtils.getByteLength(getString(R.string.app_name)) * 2) / 2;
                PrintSettingAty.printSpaces(spaces);

                PrintSettingAty.setBold(true);
                PrintSettingAty.setAlignment(17);
                PrintSettingAty.printText(getString(R.string.app_name));
                PrintSettingAty.setBold(false);
                PrintSettingAty.setAlignment(0);

                PrintSettingAty.printSpaces(spaces);
                PrintSettingAty.printText("**");
                PrintSettingAty.printText("*****");
                PrintSettingAty.printSpaces(2);

                PrintSettingAty.setAlignment(1);
                PrintSettingAty.printText("在线支付订单");
                PrintSettingAty.setAlignment(0);
                PrintSettingAty.printSpaces(2);
                PrintSettingAty.printText("*****");
                PrintSettingAty.newLine();

                PrintSettingAty.setAlignment(1);
                PrintSettingAty.printText(session.getUser(getActivity()).getSellername());
                PrintSettingAty.setTextSize(1);

                PrintSettingAty.newLine();
                PrintSettingAty.setAlignment(0);
                PrintSettingAty.setTextSize(0);
                PrintSettingAty.printText("--------------------------------");

                // Appending "000" multiplies the pay time by 1000 before formatting, so 1500000000
                // becomes 1500000000000.
                PrintSettingAty.printLine("下单时间：" + DateUtil.formatPrintTime(Long.parseLong(selectedOrder.paytime + "000")));

                PrintSettingAty.printLine("********************************");
                PrintSettingAty.printText("菜名");

                PrintSettingAty.printSpaces(12);
                PrintSettingAty.printText("数量");
                PrintSettingAty.printSpaces(2);
                PrintSettingAty.printText("单价");
                PrintSettingAty.printSpaces(2);
                PrintSettingAty.printText("小计");
                PrintSettingAty.printLine("--------------------------------");

                PrintSettingAty.setAlignment(1);
                // For each dish the name is printed, then the quantity, unit price and subtotal,
                // each padded by its byte length. Quantity padding is 20 minus the name and
                // quantity lengths, so a name of 8 bytes and quantity "2" give 11 spaces. A name
                // over 16 bytes moves the quantity to a fresh line padded by 20 minus its own
                // length.
                for (Food food : selectedOrder.attrs) {

                    PrintSettingAty.printLine(food.getName());
                    // The subtotal is price times quantity in BigDecimal, so decimal prices
                    // multiply without binary rounding. A non-numeric price or quantity throws
                    // NumberFormatException.
                    String total = StringUtils.trimZeros(new BigDecimal(food.getPrice()).multiply(new BigDecimal(food.getNum())).toString());

                    int nameLen = StringUtils.getByteLength(food.getName());
                    int numLen = StringUtils.getByteLength(food.getNum());
                    int unitLen = StringUtils.getByteLength(StringUtils.trimZeros(food.getPrice()));
                    int totalLen = StringUtils.getByteLength(total);

                    if (nameLen > 16) {
                        PrintSettingAty.newLine();
                        PrintSettingAty.printSpaces(20 - numLen);
                    } else {
                        PrintSettingAty.printSpaces(20 - nameLen - numLen);
                    }

                    PrintSettingAty.printText(food.getNum());
                    PrintSettingAty.printSpaces(6 - unitLen);
                    PrintSettingAty.printText(StringUtils.trimZeros(food.getPrice()));
                    PrintSettingAty.printSpaces(6 - totalLen);
                    PrintSettingAty.printText(total);

                }
                if (selectedOrder.remark != null)
                    PrintSettingAty.printLine("备注" + selectedOrder.remark);
                PrintSettingAty.setAlignment(0);

                PrintSettingAty.printLine("--------------------------------");

                if (selectedOrder.deliver_fee != null) {
                    PrintSettingAty.printLine("配送费");
                    // The fee is padded by 26 minus its byte length and the total below by 28
                    // minus its length, so a total of byte length 4 gets 24 spaces.
                    PrintSettingAty.printSpaces(26 - StringUtils.getByteLength(StringUtils.trimZeros(selectedOrder.deliver_fee)));
                    PrintSettingAty.printText(StringUtils.trimZeros(selectedOrder.deliver_fee));
                }
                PrintSettingAty.printLine("合计");
                PrintSettingAty.printSpaces(28 - StringUtils.getByteLength(StringUtils.trimZeros(selectedOrder.total_price)));
                PrintSettingAty.printText(StringUtils.trimZeros(selectedOrder.total_price));
                if (selectedOrder.cuts != null) {
                    PrintSettingAty.printLine(selectedOrder.cuts.desc);
                }
                PrintSettingAty.printLine("--------------------------------");

                PrintSettingAty.setAlignment(1);
                PrintSettingAty.printLine("折后合计:￥" + StringUtils.trimZeros(selectedOrder.paymoney) + "(已付款)");

                PrintSettingAty.printLine("地址：" + selectedOrder.u_address);
                // A u_sex of "1" prints the men's form of address, and any other value, null
                // included, prints the women's.
                PrintSettingAty.printLine(selectedOrder.u_name + ("1".equals(selectedOrder.u_sex) ? "(男士)" : "(女士)") + ":" + selectedOrder.u_phone);
                PrintSettingAty.printLine("配送时间：" + "尽快配送");

                PrintSettingAty.feedLines(4);
                PrintSettingAty.finishPrint();

            } catch (IOException e) {
                ToastUtils.showToast(getActivity(), getString(R.string.print_fail));
                PrintSettingAty.closeConnection();
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(getActivity(), "打印机已断开，请到设置中重新连接打印机");
        }
    }




    /**
     * Captures orderId directly instead of using selectedOrder, so a pickup confirmation never
     * depends on an earlier accept dialog.
     */
    public void showDeliverDialog(final String orderId) {

        getTipDialog().setContentText("确定配货？");
        getTipDialog().setConfirmText("配货完成");
        getTipDialog().confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliverOrder(orderId);
                getTipDialog().dismiss();
            }
        });

        getTipDialog().show();
    }

    @Background
    public void deliverOrder(String orderId) {
        showLoading(getString(R.string.handling));
        // A null reply only hides the loading dialog. A parsed one goes to onDeliverResult, which
        // on success asks MainAty to refresh with 2.
        String resultjson = restClient.confirmPickup(session.getToken(getActivity()),orderId);
        if(resultjson!=null){
            onDeliverResult(new Gson().fromJson(resultjson, BaseUnity.class));
        }else{
            hideLoading();
        }
    }

    @UiThread
    void onDeliverResult(BaseUnity result) {
        if(responseChecker.check(getActivity().getApplicationContext(),result)){
            ToastUtils.showToast(getActivity(), "配货完成");
            ((MainAty) getActivity()).refreshOrders(2);
        }
        hideLoading();

    }

    /**
     * Public entry for a full first-page load with the loading view shown; onReload uses it as
     * well.
     */
    public void startLoading() {
        listLoadingView.setVisibility(View.VISIBLE);
        loadOrders(true,1);
    }

    @Override
    protected void onReload() {
        startLoading();
    }

    /**
     * Also hides both loading indicators so that a failed request does not leave them on screen.
     */
    @Override
    public void onNetError() {
        super.onNetError();
        listLoadingView.setVisibility(View.GONE);
        hideLoading();
    }



    @Override
    protected void loadMore() {
        // Requests the page after paging.pagenow, as stored by the last showOrders, and appends it
        // rather than replacing the list.
        loadOrders(false,paging.pagenow+1);

    }

    @Override
    protected void reload() {
        // Unlike startLoading, this shows the empty view's refresh spinner instead of the loading
        // view; showOrders hides both.
        listEmptyView.setRefreshing(true);
        loadOrders(true,1);
    }

    @Override
    protected void loadData() {
        loadOrders(true,1);
    }
}
