/*
 * Tests the account screen as it is reached from the main screen's drawer. The screen shows the
 * saved user and shop, the seller's order and income figures, a company phone that dials, and a
 * row that opens the password change. open() walks the full path: it logs in, launches the main
 * screen, taps the drawer's account item, then launches the requested screen with that intent. It
 * keeps the main screen and the intent in fields. Refresh is driven through the swipe layout's
 * listener, once with the server up and once after it stops, and logout is followed back into the
 * main screen.
 */
package com.solsator.www.module.account.aty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;
import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;
import com.solsator.www.common.SessionHolder;
import com.solsator.www.module.login.aty.LoginAty_;
import com.solsator.www.module.main.aty.MainAty_;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AccountAtyTest extends AppTest {
    /**
     * Kept from open() so the logout test can feed the account screen's result back to the same
     * main screen, under the same intent.
     */
    private MainAty_ main;
    private Intent request;

    /** Opens the account screen from the logged-in main screen's drawer and waits for its figures. */
    private AccountAty_ open() throws Exception {
        login();
        main = launch(MainAty_.class, new Intent(context, MainAty_.class));
        ((NavigationView) main.findViewById(R.id.navigationview)).getMenu().performIdentifierAction(R.id.menu_person_center, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The drawer must start the account screen for a result under request code 10.
        assertEquals(10, started.requestCode);
        request = started.intent;
        AccountAty_ a = launch(AccountAty_.class, request);
        // Waits until both a member figure and the company phone have text, since they fill in
        // after launch.
        waitUntil(() -> t(a, R.id.tv_all_grab).length() > 0 && t(a, R.id.tv_company_phone).length() > 0);
        return a;
    }

    /**
     * Shorthand that reads a view's text from the activity's whole window.
     */
    private static String t(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Saved name and shop, member figures, company phone that dials, and the change-password row. */
    @Test
    public void showsFiguresDialsAndOpensPasswordChange() throws Exception {
        AccountAty_ a = open();
        assertEquals("王建国", t(a, R.id.tv_name));
        assertEquals("老王黄焖鸡（中关村店）", t(a, R.id.tv_phone));
        assertEquals("356.00单", t(a, R.id.tv_today_grab));
        assertEquals("8620.00单", t(a, R.id.tv_all_grab));
        assertEquals("1280.5元", t(a, R.id.tv_all_income));
        assertEquals("960.00元", t(a, R.id.tv_all_billing));
        assertEquals("100元", t(a, R.id.tv_min_billing));
        assertEquals("审核通过", t(a, R.id.tv_status));
        assertEquals("400-800-1234", t(a, R.id.tv_company_phone));
        a.findViewById(R.id.tv_company_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        a.findViewById(R.id.ll_modify_pw).performClick();
        assertEquals(ModifyPwAty_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pull to refresh reloads the figures from the API and stops the spinner, also when no reply comes. */
    @Test
    public void pullToRefreshReloadsFigures() throws Exception {
        AccountAty_ a = open();
        synchronized (server) {
            // The income is changed under the server's lock. The screen keeps showing the old
            // value until a refresh loads it again.
            server.seller.all_income = "1300.00";
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swip_refresh);
        // SwipeRefreshLayout calls its listener only on a user pull, so the private mListener
        // field is read by reflection and its onRefresh is invoked directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The new value "1300.00" is expected to show as "1300元", with the decimal zeros dropped.
        waitUntil(() -> t(a, R.id.tv_all_income).equals("1300元"));
        assertFalse(swipe.isRefreshing());

        // With the server stopped, the refresh gets no usable reply. The spinner is switched on by
        // hand so the assertion proves that the failure path turns it off.
        server.stop();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForToast(context.getString(R.string.parse_err_tip));
        assertFalse(swipe.isRefreshing());
    }

    /** Log out stops push, clears the user and returns 10; the main screen then opens login and closes. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        AccountAty_ a = open();
        // Resets the push interface's static stopped flag, so the assertion below sees only what
        // logout does.
        JPushInterface.stopped = false;
        a.findViewById(R.id.tv_logout).performClick();
        waitUntil(a::isFinishing);
        assertTrue(JPushInterface.stopped);
        assertFalse(SessionHolder.getInstance(context).isLoggedIn(context));
        assertEquals(10, shadowOf(a).getResultCode());
        // Robolectric does not route results between launched activities, so the account screen's
        // result is delivered to the main screen by hand.
        shadowOf(main).receiveResult(request, 10, shadowOf(a).getResultIntent());
        assertEquals(LoginAty_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
