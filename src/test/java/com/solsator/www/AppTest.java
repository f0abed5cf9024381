/*
 * Harness shared by the app tests, where startServer and stopServer bracket every test. The
 * generated classes hand background-task failures to the default uncaught-exception handler, so
 * they collect in crashes and teardown rethrows them. Subclasses drive screens with three helpers:
 * login creates a session over HTTP, launch runs an activity through its full setup, and waitUntil
 * pumps the main looper while background threads finish.
 */
package com.solsator.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.solsator.www.common.SessionHolder;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.db.DatabaseHelper;
import com.solsator.www.module.setting.aty.PrintSettingAty;
import com.solsator.www.net.api.SellerRestClient;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import lanritra.unity.User;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sellerapi.SellerApiServer;

/**
 * Runs each test against a freshly seeded seller API stand-in, reached through the JVM's HTTP
 * proxy setting, with the app's static singletons cleared as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected SellerApiServer server;

    protected Context context;

    /** What the app's background tasks threw; on a device each would end the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A new server is built for every test from the same JSON file.
        server = new SellerApiServer(new FileReader("stubs/seller-api-data.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) asks for any free port and returns the bound one. Clients that honour the
        // http.proxyHost and http.proxyPort properties, such as HttpURLConnection, then send
        // plain-http requests to it whatever host their URLs name.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        context = RuntimeEnvironment.getApplication();
        // Replaces the process-wide handler, so a Throwable passed on by a background task is kept
        // for stopServer to report.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void stopServer() throws Exception {
        // A task still running would read the state reset below, or reach the next test's server.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s until no task is running or queued; after the deadline
        // teardown goes ahead anyway. The cast above requires the default executor to be a
        // ThreadPoolExecutor.
        while (tasks.getActiveCount() + tasks.getQueue().size() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        server.stop();
        // The open database is closed before its singleton field is nulled below, so the next
        // test's getInstance opens a fresh one.
        DatabaseHelper.getInstance(context).close();
        // Each pair names a class and one of its static fields, which is reset to null. A static
        // singleton that is not listed here carries over into the next test.
        for (Object[] f : new Object[][]{{DatabaseHelper.class, "instance"}, {SessionHolder.class, "instance"},
                {SessionManager.class, "token"}, {PrintSettingAty.class, "connectedDevice"},
                {PrintSettingAty.class, "printerConnection"}, {PrintSettingAty.class, "printerOutput"},
                {JPushInterface.class, "alias"}}) {
            // getDeclaredField sees only fields declared on that exact class; a renamed field
            // throws NoSuchFieldException and fails teardown.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // The receiver is null because every listed field is static.
            field.set(null, null);
        }
        // Reset to false on its own, since the loop above only writes null.
        JPushInterface.stopped = false;
        // Raised only after all cleanup, so a failing test still leaves the static state reset;
        // the first crash becomes the cause.
        if (!crashes.isEmpty()) {
            throw new AssertionError("a background task failed", crashes.get(0));
        }
    }

    /** Logs the seller in through the app's own session and client, as LoginAty does. */
    protected void login() {
        SessionManager session = SessionHolder.getInstance(context);
        SellerRestClient client = new SellerRestClient(context);
        // The order matters: the token is read first, then the seller account is bound to it with
        // fixed test credentials.
        client.bindSeller(session.getToken(context), "seller", "123456");
        // getMemberInfo returns raw JSON here, which Gson parses into User. If the reply has no
        // data field, saveUser receives null.
        User user = new Gson().fromJson(client.getMemberInfo(session.getToken(context)), User.class);
        session.saveUser(context, user.getData());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so views are bound and
        // @AfterViews code has run before the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's background threads and main looper run until the condition holds. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass idles the main looper before checking, so posts to the UI thread such as
            // toasts and onConnected are seen. Background threads keep running during the 20 ms
            // sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is still checked once after the final idle, so a result that lands
            // just at the deadline is not lost.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts. With no toast yet, equals(null) is false and
                // waiting continues.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException when the view is not a TextView, and NullPointerException when
        // root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
