/*
 * Tests the password-change screen, opened after login, through its three fields and submit
 * button. The cases are validation messages, a rejected old password, a successful change, and the
 * eye toggle of the custom password field. The bind helper calls the seller API directly with the
 * session token and a password and returns the reply's status. This lets the tests check on the
 * server side which password works after each case.
 */
package com.solsator.www.module.account.aty;

import static org.junit.Assert.*;

import android.content.Intent;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.xfli_seller.wm.R;

import com.google.gson.Gson;
import com.solsator.www.AppTest;
import com.solsator.www.common.SessionManager;
import com.solsator.www.common.views.MyShowHideEdit;
import com.solsator.www.net.api.SellerRestClient;

import lanritra.unity.BaseUnity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModifyPwAtyTest extends AppTest {
    private ModifyPwAty_ screen;

    /**
     * Runs before each test, so every case starts from a fresh login and a newly launched screen.
     */
    @Before
    public void open() {
        login();
        screen = launch(ModifyPwAty_.class, new Intent(context, ModifyPwAty_.class));
    }

    private void submit(String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pw)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_comfirm_pw)).setText(confirm);
        screen.findViewById(R.id.tv_submit).performClick();
    }

    /**
     * As the two change tests read it, status 1 means the password was accepted and 0 means it was
     * refused.
     */
    private int bind(String password) {
        String json = new SellerRestClient(context).bindSeller(SessionManager.token, "seller", password);
        return new Gson().fromJson(json, BaseUnity.class).status;
    }

    /** Empty old, empty new and a differing confirmation are refused with their messages. */
    @Test
    public void refusesEmptyFieldsAndMismatch() {
        // Row i of input pairs with message i: an empty old password, then an empty new one, then
        // a confirmation that differs by one character.
        String[][] input = {{"", "a", "a"}, {"123456", "", ""}, {"123456", "abc", "abd"}};
        int[] message = {R.string.input_old_pw_hint, R.string.input_new_hint, R.string.error_pw_twice_no_equals};
        for (int i = 0; i < input.length; i++) {
            submit(input[i][0], input[i][1], input[i][2]);
            assertEquals(context.getString(message[i]), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submissions may close the screen.
        assertFalse(screen.isFinishing());
    }

    /** A wrong old password shows the API's message and the screen stays open. */
    @Test
    public void wrongOldPasswordStaysOpen() throws Exception {
        submit("000000", "654321", "654321");
        waitForToast("原密码错误");
        assertFalse(screen.isFinishing());
        // The old password still binds, which shows that the refused change left the account
        // untouched.
        assertEquals(1, bind("123456"));
    }

    /** A right change says so, closes, and the new password then logs in while the old one fails. */
    @Test
    public void changeSucceedsAndNewPasswordLogsIn() throws Exception {
        submit("123456", "654321", "654321");
        waitUntil(screen::isFinishing);
        assertEquals(context.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, bind("654321"));
        // After the change, the old password no longer binds.
        assertEquals(0, bind("123456"));
    }

    /** A touch on the eye at the right edge shows the password, a second hides it; elsewhere nothing. */
    @Test
    public void eyeTouchShowsAndHidesPassword() {
        MyShowHideEdit edit = (MyShowHideEdit) screen.findViewById(R.id.et_password);
        // Measuring and laying out the field at 400 by 100 pixels gives it real bounds. Left
        // unlaid, its width would be zero and no touch could reach the icon at the right edge.
        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 100);
        // A release at x=5, far from the right edge, must not toggle the field.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 50, 0));
        assertFalse(edit.isSelected());
        // x=398 lies 2 pixels inside the right edge. The same event is sent twice, to toggle on
        // and then off.
        MotionEvent eye = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 398, 50, 0);
        edit.dispatchTouchEvent(eye);
        assertTrue(edit.isSelected());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit.getInputType());
        edit.dispatchTouchEvent(eye);
        assertFalse(edit.isSelected());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
    }
}
