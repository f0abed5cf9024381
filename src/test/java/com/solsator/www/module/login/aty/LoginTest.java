/*
 * Exercises the login screen end to end. It covers field validation and a rejected password. It
 * covers a successful login that stores the user, sets the push alias and starts the main screen.
 * It covers a login whose reply has no body. It also covers the other controls: dialing the
 * company phone, the find-password link and the show-password toggle. open() launches the screen
 * and submit() fills both fields and taps the button.
 */
package com.solsator.www.module.login.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;
import com.solsator.www.base.browser.GeneralBrowserAty_;
import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.crypto.NetworkUtils;
import com.solsator.www.module.main.aty.MainAty_;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginAty_ open() {
        return launch(LoginAty_.class, new Intent(context, LoginAty_.class));
    }

    private void submit(LoginAty_ aty, String name, String pw) {
        ((EditText) aty.findViewById(R.id.et_account)).setText(name);
        ((EditText) aty.findViewById(R.id.et_password)).setText(pw);
        aty.findViewById(R.id.bt_submit).performClick();
    }

    /** Empty fields and a wrong password are refused; the right one saves the user and opens the main screen. */
    @Test
    public void logsInOnlyWithRightPassword() throws Exception {
        // Both variants of the network check must report a connection without leaving a toast
        // behind.
        assertTrue(NetworkUtils.isNetworkAvailable(context, true));
        assertTrue(NetworkUtils.isNetworkAvailable(context, false));
        assertNull(ShadowToast.getTextOfLatestToast());
        LoginAty_ aty = open();
        // The name is checked before the password, so an empty name yields the name message even
        // with a valid password.
        submit(aty, "", "123456");
        assertEquals(context.getString(R.string.err_no_name), ShadowToast.getTextOfLatestToast());
        submit(aty, "seller", "");
        assertEquals(context.getString(R.string.err_no_password), ShadowToast.getTextOfLatestToast());
        submit(aty, "seller", "bad");
        waitForToast("账号或密码错误");
        // After a wrong password, the screen stays open and no user is saved.
        assertFalse(aty.isFinishing());
        assertNull(SessionHolder.getInstance(context).getUser(context));

        submit(aty, "seller", "123456");
        waitUntil(aty::isFinishing);
        assertEquals("王建国", SessionHolder.getInstance(context).getUser(context).getName());
        // The push interface's static alias field records the alias that the successful login
        // sets.
        assertEquals("1001", JPushInterface.alias);
        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(MainAty_.class.getName(), next.getComponent().getClassName());
    }

    /** An empty login reply that comes back before the loading dialog is shown still closes it. */
    @Test
    public void emptyReplyClosesLoading() throws Exception {
        LoginAty_ aty = open();
        // Waits for the company phone to load first, so that request is already answered before
        // the proxy port is switched and only the login reaches the empty server.
        waitUntil(() -> text(aty.getWindow().getDecorView(), R.id.tv_phone).length() > 0);
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends the headers with no body, which is the empty reply under test.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        // Points the http.proxyPort property at this server's port, so the login request sent next
        // lands on it.
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        submit(aty, "seller", "123456");
        // The sleep gives the background request time to finish. Idling the main looper then runs
        // the posted callbacks, including any that dismiss the loading dialog.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        empty.stop(0);
        // The loading dialog must end up closed, even though the reply may arrive before the
        // dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Company phone dials, find-password opens the browser, the toggle shows and hides the password. */
    @Test
    public void otherControls() throws Exception {
        LoginAty_ aty = open();
        waitUntil(() -> text(aty.getWindow().getDecorView(), R.id.tv_phone).length() > 0);
        aty.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(aty).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // The find-password link opens the in-app browser with its address and title passed as the
        // m_url and m_title extras.
        aty.findViewById(R.id.tv_find_password).performClick();
        Intent web = shadowOf(aty).getNextStartedActivity();
        assertEquals(GeneralBrowserAty_.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop.example/index.php?mod=wap&code=get_password", web.getStringExtra("m_url"));
        assertEquals("找回密码", web.getStringExtra("m_title"));

        EditText pw = (EditText) aty.findViewById(R.id.et_password);
        // Each tap flips the password field between visible text and masked input.
        aty.findViewById(R.id.rb_show_pw).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
        aty.findViewById(R.id.rb_show_pw).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());
    }
}
