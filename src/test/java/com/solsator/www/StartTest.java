/*
 * Two startup tests. The first checks that the Application class and the launcher activity come
 * from the manifest, waits until the login screen fills its phone field from the server, then
 * prints every visible text view. The second reruns the Application's onCreate after a login to
 * see how it handles a saved user.
 */
package com.solsator.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.xfli_seller.wm.R;

import com.solsator.www.common.TTApplication_;
import com.solsator.www.module.login.aty.LoginAty_;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a phone does: the manifest's Application, then its launcher activity. Also
 * the README's start command, which prints what the first screen shows.
 */
public class StartTest extends AppTest {

    @Test
    public void startsAtLoginShowingCompanyPhone() throws Exception {
        assertTrue(context instanceof TTApplication_);
        // Robolectric created the Application before the test; with no saved user, it left push
        // stopped.
        assertTrue(JPushInterface.stopped);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginAty_.class.getName(), launcher.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(LoginAty_.class, launcher).setup().get();
        // The phone field is filled asynchronously, so it is empty right after setup and has to be
        // polled.
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_phone).length() > 0);
        assertEquals("400-800-1234", text(screen.getWindow().getDecorView(), R.id.tv_phone));
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView(), "  ");
    }

    /** With a user saved, the Application sets the push alias to the user's id and keeps push on. */
    @Test
    public void savedUserGetsPushAlias() {
        login();
        // Cleared first, so the check below shows that this onCreate run did not stop push.
        JPushInterface.stopped = false;
        ((TTApplication_) context).onCreate();
        assertEquals("1001", JPushInterface.alias);
        assertFalse(JPushInterface.stopped);
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            // getResourceEntryName needs a real resource id, so a view without an id is printed
            // under text1's entry name. A hint, when set, is appended in brackets.
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.text1 : view.getId())
                    + ": " + field.getText() + (field.getHint() != null ? "  [" + field.getHint() + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
