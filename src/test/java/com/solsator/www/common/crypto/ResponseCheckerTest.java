/*
 * Checks that the reply checker accepts a reply whose status equals its success constant without
 * any toast, and refuses any other status while toasting the message carried by the reply.
 */
package com.solsator.www.common.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsator.www.AppTest;

import lanritra.unity.BaseUnity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResponseCheckerTest extends AppTest {

    /** Success passes silently; failure returns false and toasts the reply's message. */
    @Test
    public void checkToastsOnlyFailures() {
        BaseUnity reply = new BaseUnity();
        reply.status = ResponseChecker.SUCCESS;
        assertTrue(new ResponseChecker().check(context, reply));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The same reply object is reused; status 0 differs from the success constant, so this
        // check must fail and show the message set on the next line.
        reply.status = 0;
        reply.message = "令牌无效";
        assertFalse(new ResponseChecker().check(context, reply));
        assertEquals("令牌无效", ShadowToast.getTextOfLatestToast());
    }
}
