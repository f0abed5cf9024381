/*
 * Robolectric tests of the order detail screen. Each test logs in, launches the screen with an
 * order id extra, and checks the screen against that order's data on the test server. open waits
 * until the id field shows the requested order and the status history list has rows, so later
 * reads see a filled screen. history and food read the list adapter and one food row's texts. The
 * last test drives the confirm dialog through act and checks the server's stored status, the
 * reloaded screen and the broadcasts sent.
 */
package com.solsator.www.module.order.aty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Order detail screen: fields, rows, status button, accept and hand over. */
public class OrderInfoTest extends AppTest {

    /**
     * Waits on both the id text and a non-empty history adapter, because an id alone does not mean
     * the history list has rows yet.
     */
    private View open(String id) throws Exception {
        Activity screen = launch(OrderInfoAty_.class, new Intent(context, OrderInfoAty_.class).putExtra("m_order_id", id));
        View root = screen.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_order_id).equals(id) && history(root).getCount() > 0);
        return root;
    }

    private static ListAdapter history(View root) {
        return ((ListView) root.findViewById(R.id.listview)).getAdapter();
    }

    /**
     * Joins title, count and price of the i-th child of ll_food. For example "鱼香肉丝" + "×1" + "￥20"
     * gives "鱼香肉丝×1￥20". A remark row is read by its title alone, as in the second test.
     */
    private static String food(View root, int i) {
        View row = ((ViewGroup) root.findViewById(R.id.ll_food)).getChildAt(i);
        return text(row, R.id.tv_title) + text(row, R.id.tv_count) + text(row, R.id.tv_price);
    }

    /** Fields, food subtotals, fee and discount rows and status history of an order with a fee and a cut. */
    @Test
    public void showsOrderWithFeeAndCut() throws Exception {
        login();
        View root = open("201606010012");
        // The order time is formatted with %tF %<tT (date, then HH:MM:SS) in the JVM's default
        // zone, so the expectation follows the zone the test runs in. ￥22 is one food at 20, plus
        // the fee of 5, minus the cut of 3.
        assertEquals(Arrays.asList("马超", "13800130444", "北京市海淀区中关村大街27号", "在线支付",
                        String.format("%tF %<tT", 1464748500000L), "￥22"),
                Arrays.asList(text(root, R.id.tv_consignee), text(root, R.id.tv_phone), text(root, R.id.tv_address),
                        text(root, R.id.tv_payment), text(root, R.id.tv_order_time), text(root, R.id.tv_total_price)));
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.ll_food)).getChildCount());
        assertEquals("鱼香肉丝×1￥20", food(root, 0));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_send_price).getVisibility());
        assertEquals("￥5", text(root, R.id.tv_send_price));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_discount).getVisibility());
        assertEquals("-￥3", text(root, R.id.tv_discout_price));
        assertEquals("满20减3", text(root, R.id.tv_dicount_label));
        // The ListView is passed as the parent so that getView can inflate a row without the list
        // having laid it out.
        ListView list = root.findViewById(R.id.listview);
        assertEquals(2, history(root).getCount());
        // Row 1 is built through the adapter's getView, so the check holds whether or not that row
        // is on screen.
        assertEquals("用户已付款 (2016-06-01 10:36)", text(history(root).getView(1, null, list), R.id.tv_name));
    }

    /** No fee row without a fee; the remark row; the status button only for "1" and "7". */
    @Test
    public void showsRemarkAndStatusButton() throws Exception {
        login();
        View root = open("201606010021");
        // This order has no delivery fee, so the fee row is GONE.
        assertEquals(View.GONE, root.findViewById(R.id.ll_send_price).getVisibility());
        assertEquals("酸辣土豆丝×2￥24", food(root, 0));
        // The remark is added to ll_food after the foods as an extra row, with the 备注: prefix in
        // its title.
        assertEquals("备注:多放米饭", text(((ViewGroup) root.findViewById(R.id.ll_food)).getChildAt(1), R.id.tv_title));
        assertEquals(3, history(root).getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.bt_confirm).getVisibility());
        assertEquals("配货完成", text(root, R.id.bt_confirm));
        // Each open call launches a fresh screen, so the three orders are checked apart. The
        // button shows only for statuses 1 and 7.
        assertEquals("确认接单", text(open("201606010006"), R.id.bt_confirm));
        assertEquals(View.GONE, open("201606010024").findViewById(R.id.bt_confirm).getVisibility());
    }

    /** An order the server no longer has: a toast, and no action button to tap. */
    @Test
    public void missingOrderShowsNoButtons() throws Exception {
        login();
        // Launched without open, because open waits for the order's id to show and that never
        // happens for an order the server lacks.
        Activity screen = launch(OrderInfoAty_.class, new Intent(context, OrderInfoAty_.class).putExtra("m_order_id", "209912310001"));
        waitForToast("订单不存在");
        assertEquals(View.GONE, screen.findViewById(R.id.bt_confirm).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_print).getVisibility());
    }

    /** A pull to refresh that gets no reply stops the spinner. */
    @Test
    public void noReplyStopsRefresh() throws Exception {
        login();
        // After server.stop the refresh request gets no reply; only the spinner turning off is
        // checked.
        View root = open("201606010001");
        server.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) root.findViewById(R.id.swip_refresh);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout has no public getter for its listener. The private mListener is
        // therefore read by reflection and onRefresh is called directly, after setRefreshing(true)
        // has set the spinner as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }

    /**
     * Fails if the dialog's second button has other text than action, so a test cannot confirm the
     * wrong step by mistake. It then taps that button and waits for the result toast.
     */
    private void act(View root, String action, String toast) throws Exception {
        root.findViewById(R.id.bt_confirm).performClick();
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.btn_two);
        assertEquals(action, ((TextView) button).getText().toString());
        button.performClick();
        waitForToast(toast);
    }

    /** Accept, then hand over from the detail: the order moves on, the screen reloads, the change is broadcast. */
    @Test
    public void acceptsAndHandsOver() throws Exception {
        login();
        View root = open("201606010001");
        act(root, "立即接单", "接单成功");
        // The server's status is read right after the toast: accept turns 1 into 7, and hand over
        // turns 7 into 4.
        assertEquals("7", server.order("201606010001").status);
        // The screen reloads on its own: the button becomes 配货完成 and the history reaches three
        // rows.
        waitUntil(() -> text(root, R.id.bt_confirm).equals("配货完成") && history(root).getCount() == 3);

        act(root, "配货完成", "取货成功");
        assertEquals("4", server.order("201606010001").status);
        // After hand over the button is hidden, since 4 is neither 1 nor 7.
        waitUntil(() -> root.findViewById(R.id.bt_confirm).getVisibility() == View.GONE);
        // Each of the two actions broadcasts ACTION_ORDER_CHANGE, so exactly two such intents are
        // expected.
        assertEquals(2, shadowOf((Application) context).getBroadcastIntents().stream()
                .filter(i -> "com.solsator.www.ACTION_ORDER_CHANGE".equals(i.getAction())).count());
    }
}
