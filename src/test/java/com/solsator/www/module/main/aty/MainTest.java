/*
 * Checks the logged-in main screen. It covers the drawer header's user details, the three order
 * tabs and which drawer items are visible. It covers the update check, which either offers a
 * download or reports the newest release. It also covers reloading the order lists on the
 * order-change broadcast and the double back-press to exit. Release and order data come from the
 * test server, whose fields are changed under its lock before the screen reads them. firstNewOrder
 * reads the first order of the new-orders tab.
 */
package com.solsator.www.module.main.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;

import lanritra.unity.SellerOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    /**
     * Every main-screen test here needs a logged-in session, so login() runs before the launch.
     */
    private MainAty_ open() {
        login();
        return launch(MainAty_.class, new Intent(context, MainAty_.class));
    }

    /** Header shows the user, three titled tabs, fifth drawer item hidden, older build gets the update dialog. */
    @Test
    public void showsUserTabsDrawerAndUpdateDialog() throws Exception {
        MainAty_ aty = open();
        View header = ((NavigationView) aty.findViewById(R.id.navigationview)).getHeaderView(0);
        assertEquals("王建国", text(header, R.id.tv_name));
        assertEquals("老王黄焖鸡（中关村店）", text(header, R.id.tv_phone));
        TabLayout tabs = (TabLayout) aty.findViewById(R.id.tablayout);
        String[] titles = context.getResources().getStringArray(R.array.tab_titles);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        Menu menu = ((NavigationView) aty.findViewById(R.id.navigationview)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Only index 4, the fifth item, must be hidden. The i != 4 comparison checks every
            // other index for visibility in the same assertion.
            assertEquals(i != 4, menu.getItem(i).isVisible());
        }

        // The update dialog appears only after launch, so the test waits for it instead of reading
        // it at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.title).contains("1.2.0"));
        assertEquals("立即升级", text(dialog.getWindow().getDecorView(), R.id.btn_two));
        dialog.findViewById(R.id.btn_two).performClick();
        Intent view = shadowOf(aty).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.takeaway.example/download/seller-1.2.0.apk", view.getDataString());
    }

    /** With no newer release the check only toasts. */
    @Test
    public void newestReleaseToasts() throws Exception {
        synchronized (server) {
            // Changes the release's build so the check finds nothing newer. The change happens
            // before open(), so the first check already sees it.
            server.release.build = 20160101;
        }
        open();
        waitForToast(context.getString(R.string.is_newest));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The order-change broadcast reloads the lists from the server, also once the screen is recreated. */
    @Test
    public void orderChangeBroadcastReloadsLists() throws Exception {
        login();
        // setup() takes the activity through create, start and resume, then recreate() rebuilds
        // it. The assertions below therefore exercise the recreated instance's broadcast handling.
        MainAty_ aty = Robolectric.buildActivity(MainAty_.class, new Intent(context, MainAty_.class)).setup().recreate().get();
        waitUntil(() -> "201606010001".equals(firstNewOrder(aty)));
        synchronized (server) {
            // Status "7" should take the first new order out of the new-orders list once it is
            // reloaded, so the next order becomes the first entry.
            server.order("201606010001").status = "7";
        }
        context.sendBroadcast(new Intent("com.solsator.www.ACTION_ORDER_CHANGE"));
        waitUntil(() -> "201606010002".equals(firstNewOrder(aty)));
    }

    private static String firstNewOrder(MainAty_ aty) {
        ListView list = (ListView) aty.orderPagerAdapter.fragmentNo.getView().findViewById(R.id.listview);
        // Returns null until the list holds more than two entries. The first order is read at
        // position 1, not 0.
        return list.getAdapter().getCount() > 2 ? ((SellerOrder) list.getAdapter().getItem(1)).getOrderid() : null;
    }

    /** First back only warns; a second within 2 s closes the screen. */
    @Test
    public void doubleBackExits() {
        MainAty_ aty = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press returns true, meaning the key was consumed instead of closing the
        // screen.
        assertTrue(aty.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(context.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(aty.isFinishing());
        // The second press follows at once, inside the time window, so it finishes the activity.
        aty.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(aty.isFinishing());
    }
}
