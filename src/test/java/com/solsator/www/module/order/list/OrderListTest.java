/*
 * Robolectric tests of the order list tabs on the main screen, plus one direct check of
 * SellerOrderAdapter's row count. start logs in, launches the main screen and waits until both
 * tabs hold 11 adapter rows, which the paging test reads as ten orders plus the load-more row. ids
 * turns adapter items into order ids and seq builds expected ids. setStatus changes an order on
 * the server under its lock. Row actions go through confirm, which checks the dialog and hands
 * back its confirm button.
 */
package com.solsator.www.module.order.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;
import com.solsator.www.module.main.aty.MainAty_;
import com.solsator.www.module.order.adapter.SellerOrderAdapter;
import com.solsator.www.module.order.aty.OrderInfoAty_;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lanritra.unity.Count;
import lanritra.unity.SellerOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Order list tabs in the main screen: paging, refresh, empty view, rows, accept and hand over. */
public class OrderListTest extends AppTest {

    /**
     * Set by start or emptyTabReloads; tab reads fragments from it, so tab works only after a
     * launch.
     */
    MainAty_ main;

    private void start() throws Exception {
        login();
        main = launch(MainAty_.class, new Intent(context, MainAty_.class));
        waitUntil(() -> tab(0).adapter.getCount() == 11 && tab(1).adapter.getCount() == 11);
    }

    /**
     * android:switcher:<viewpager id>:<position> is the tag FragmentPagerAdapter gives its
     * fragments. Here 0 is the tab of new orders and 1 the tab of accepted ones.
     */
    private OrderListFragment tab(int position) {
        return (OrderListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /**
     * Null items are skipped, so the load-more row gives no id. For example, 11 adapter rows on
     * page 1 give 10 ids.
     */
    private static List<String> ids(OrderListFragment tab) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < tab.adapter.getCount(); i++) {
            if (tab.adapter.getItem(i) != null) {
                ids.add(tab.adapter.getItem(i).orderid);
            }
        }
        return ids;
    }

    /**
     * Pads i to two digits after 2016060100. For example, seq(1, 3) gives 201606010001,
     * 201606010002 and 201606010003.
     */
    private static List<String> seq(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            ids.add(String.format("2016060100%02d", i));
        }
        return ids;
    }

    /** The shown row of the order at adapter index i. */
    private static View row(OrderListFragment tab, int i) {
        // Adapter index i sits at list position i + 1, as the item click at position 1 for index 0
        // shows. Subtracting the first visible position maps it to a laid-out child, and the
        // result is null while the row is off screen.
        return tab.listView.getChildAt(i + 1 - tab.listView.getFirstVisiblePosition());
    }

    private void setStatus(String id, String status) {
        // Writes under the server's monitor, so the change cannot land in the middle of a request
        // the server is handling.
        synchronized (server) {
            server.order(id).status = status;
        }
    }

    /** First page with the load-more row, next page on scrolling to the end, pull to refresh reloads page 1 or, with no reply, keeps it. */
    @Test
    public void pagesAndRefreshes() throws Exception {
        start();
        OrderListFragment no = tab(0);
        assertEquals(seq(1, 10), ids(no));

        // Selecting the last position, the load-more row, fetches page 2. That adds orders 11 and
        // 12, and with no further page the load-more row goes, so the count is exactly 12.
        no.listView.setSelection(no.listView.getCount() - 1);
        waitUntil(() -> ids(no).size() == 12);
        assertEquals(seq(1, 12), ids(no));
        assertEquals(12, no.adapter.getCount());

        // Order 1 is completed first, so a reload must drop it. The wait after setSelection(0)
        // lets the refresh layout become enabled before it is fired.
        setStatus("201606010001", "4");
        no.listView.setSelection(0);
        waitUntil(() -> no.refreshLayout.isEnabled());
        // SwipeRefreshLayout has no public getter for its listener, so mListener is read by
        // reflection and onRefresh is called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(no.refreshLayout)).onRefresh();
        waitUntil(() -> !ids(no).contains("201606010001"));
        // Reloading page 1 replaces all twelve rows: orders 2 to 11 fill the page and the
        // load-more row returns, 10 + 1 = 11.
        assertEquals(seq(2, 11), ids(no));
        assertEquals(11, no.adapter.getCount());

        // With the server stopped the refresh fails: the spinner stops and the ids stay as they
        // were.
        server.stop();
        no.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(no.refreshLayout)).onRefresh();
        waitUntil(() -> !no.refreshLayout.isRefreshing());
        assertEquals(seq(2, 11), ids(no));
    }

    /** A row shows the order's fields and food rows; tapping it opens the order's detail. */
    @Test
    public void rowShowsOrderAndOpensDetail() throws Exception {
        start();
        View row = row(tab(0), 0);
        assertEquals("支付时间：" + String.format("%tm-%<td %<tH:%<tM", 1464753180000L), text(row, R.id.tv_time));
        // The price is read from the row's fifth child, since food rows also hold a tv_price and a
        // lookup on the whole row could find one of those first.
        assertEquals(Arrays.asList("李娜:", "13800130037", "地址：北京市海淀区海淀路52号", "36元", "待接单", "确认接单"),
                Arrays.asList(text(row, R.id.tv_name), text(row, R.id.tv_phone), text(row, R.id.tv_address),
                        text(((ViewGroup) row).getChildAt(4), R.id.tv_price), text(row, R.id.tv_status), text(row, R.id.tv_submit)));
        LinearLayout foods = row.findViewById(R.id.food_list);
        // Two food rows and the remark row, which comes last.
        assertEquals(3, foods.getChildCount());
        assertEquals("扬州炒饭×2￥32", text(foods.getChildAt(0), R.id.tv_title) + text(foods.getChildAt(0), R.id.tv_count)
                + text(foods.getChildAt(0), R.id.tv_price));
        assertEquals("备注:多放米饭", text(foods.getChildAt(2), R.id.tv_title));

        // Position 1 and id 1 are adapter index 0 after the shift in row; the click must start
        // OrderInfoAty_ with that order's id.
        tab(0).listView.performItemClick(row, 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderInfoAty_.class.getName(), started.getComponent().getClassName());
        assertEquals("201606010001", started.getStringExtra("m_order_id"));
    }

    /** A tab without orders shows the empty view; its reload button fetches the list again. */
    @Test
    public void emptyTabReloads() throws Exception {
        // The twelve orders of tab 0 are completed before launch, so its first load returns none.
        for (String id : seq(1, 12)) {
            setStatus(id, "4");
        }
        login();
        main = launch(MainAty_.class, new Intent(context, MainAty_.class));
        OrderListFragment no = tab(0);
        // Waits for the loading view to hide rather than for a row count, since an empty tab never
        // gets rows.
        waitUntil(() -> no.listLoadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, no.listView.getEmptyView().getVisibility());
        assertEquals(View.GONE, no.listView.getVisibility());

        // Bringing order 5 back to status 1 and tapping reload gives one order on one page, so
        // there is no load-more row and the count is 1.
        setStatus("201606010005", "1");
        no.listView.getEmptyView().findViewById(R.id.tv_re_load).performClick();
        waitUntil(() -> no.adapter.getCount() == 1);
        assertEquals(Arrays.asList("201606010005"), ids(no));
        assertEquals(View.GONE, no.listView.getEmptyView().getVisibility());
    }

    /**
     * Checks the message, the confirm text and the 取消 button, then returns the confirm button
     * untapped. This lets a test change the server before confirming, as
     * refusedAcceptChangesNothing does.
     */
    private TextView confirm(View row, String content, String action) {
        row.findViewById(R.id.tv_submit).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(content, text(dialog, R.id.content));
        assertEquals(action, text(dialog, R.id.btn_two));
        assertEquals("取消", text(dialog, R.id.btn_one));
        return dialog.findViewById(R.id.btn_two);
    }

    /** Accepting a new order and handing over an accepted one move them on and refresh the tabs. */
    @Test
    public void acceptsAndHandsOver() throws Exception {
        start();
        confirm(row(tab(0), 0), "确定接单？", "立即接单").performClick();
        waitForToast("接单成功");
        assertEquals("7", server.order("201606010001").status);
        // Accepting moves order 1 out of tab 0 and into tab 1, so both tabs must have reloaded.
        waitUntil(() -> !ids(tab(0)).contains("201606010001") && ids(tab(1)).contains("201606010001"));

        waitUntil(() -> row(tab(1), 1) != null);
        // Pins which order sits at index 1 of tab 1, so the hand-over acts on a known id.
        assertEquals("201606010013", tab(1).adapter.getItem(1).orderid);
        confirm(row(tab(1), 1), "确定配货？", "配货完成").performClick();
        waitForToast("配货完成");
        assertEquals("4", server.order("201606010013").status);
        waitUntil(() -> !ids(tab(1)).contains("201606010013"));
    }

    /** An accept the API refuses shows its message and changes nothing. */
    @Test
    public void refusedAcceptChangesNothing() throws Exception {
        start();
        // The dialog is opened while the order is new, then the server's status is changed to 4.
        // The confirm is refused, the server's message is shown, and neither the status nor tab 0
        // changes.
        TextView action = confirm(row(tab(0), 0), "确定接单？", "立即接单");
        setStatus("201606010001", "4");
        action.performClick();
        waitForToast("订单状态已改变，无法接单");
        assertEquals("4", server.order("201606010001").status);
        assertEquals(seq(1, 10), ids(tab(0)));
    }

    /** Load-more row only while items are shown and more pages remain. */
    @Test
    public void pagedCountAddsLoadMoreRow() {
        // Between the last two pages only the third and fifth arguments differ. Two items get a
        // third, load-more row with false and none with true, and an empty list gets no row.
        SellerOrderAdapter adapter = new SellerOrderAdapter(context, null, null);
        adapter.replacePage(new ArrayList<SellerOrder>(), new Count(0, 10, 1, 2, false));
        assertEquals(0, adapter.getCount());
        List<SellerOrder> items = Arrays.asList(new SellerOrder(), new SellerOrder());
        adapter.replacePage(items, new Count(12, 10, 1, 2, false));
        assertEquals(3, adapter.getCount());
        adapter.replacePage(items, new Count(12, 10, 2, 2, true));
        assertEquals(2, adapter.getCount());
    }
}
