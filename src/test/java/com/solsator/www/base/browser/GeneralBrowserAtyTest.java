/*
 * Tests the in-app browser from both ends. The main screen's drawer must start it with the right
 * URL and title extras, and the browser itself must load that URL, show the title and handle back
 * presses. Shadows stand in for what a device would show: the next started activity, the last
 * loaded URL and the WebView's history calls.
 */
package com.solsator.www.base.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;

import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;
import com.solsator.www.common.SessionManager;
import com.solsator.www.module.main.aty.MainAty_;

import org.junit.Test;

public class GeneralBrowserAtyTest extends AppTest {

    /** The drawer's proceeds and fund items open the browser with the session token under their titles. */
    @Test
    public void drawerOpensProceedsAndFundWithToken() {
        login();
        MainAty_ main = launch(MainAty_.class, new Intent(context, MainAty_.class));
        Menu menu = ((NavigationView) main.findViewById(R.id.navigationview)).getMenu();
        // Without a token, the check below would look for the literal text null.
        assertNotNull(SessionManager.token);
        // Each row pairs a drawer item id with the string id of the title it should pass on.
        int[][] items = {{R.id.menu_seller_receiver, R.string.seller_receiver}, {R.id.menu_apply_bill, R.string.apply_bill}};
        for (int[] item : items) {
            // Runs the item as a tap would. getNextStartedActivity then takes the intents it
            // started, oldest first.
            menu.performIdentifierAction(item[0], 0);
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(GeneralBrowserAty_.class.getName(), page.getComponent().getClassName());
            // endsWith requires the token to be the last part of the URL.
            assertTrue(page.getStringExtra("m_url").endsWith("&token=" + SessionManager.token));
            assertEquals(context.getString(item[1]), page.getStringExtra("m_title"));
        }
    }

    /** The browser loads its URL under its title; back walks the page history, then closes. */
    @Test
    public void loadsUrlAndBackWalksHistoryThenCloses() {
        String url = "http://www.takeaway.example/help.html";
        GeneralBrowserAty_ screen = launch(GeneralBrowserAty_.class,
                GeneralBrowserAty_.createIntentBuilder(context).url(url).title("帮助").get());
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("帮助", screen.getSupportActionBar().getTitle().toString());
        // The shadow WebView keeps no real history, so canGoBack is set by hand. True means back
        // should call goBack; false means back should finish the screen.
        shadowOf(web).setCanGoBack(true);
        back(screen);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        shadowOf(web).setCanGoBack(false);
        back(screen);
        assertTrue(screen.isFinishing());
    }

    private static void back(GeneralBrowserAty_ screen) {
        // Both the down and the up event are sent, so back handling that reacts to either one is
        // exercised.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
