/*
 * Checks that login data outlives the static in-memory token: once the token is nulled, a new
 * SessionManager must recover the token and the user from storage and report that it is logged in.
 */
package com.solsator.www.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solsator.www.AppTest;

import org.junit.Test;

public class SessionTest extends AppTest {

    /** A fresh SessionManager (as after a restart) finds the stored token and user. */
    @Test
    public void sessionSurvivesRestart() {
        login();
        String token = SessionManager.token;
        assertNotNull(token);
        // Clearing the static cache makes getToken read the stored data, as after a restart.
        SessionManager.token = null;
        SessionManager fresh = new SessionManager();
        assertEquals(token, fresh.getToken(context));
        assertEquals("1001", fresh.getUser(context).id);
        assertEquals("老王黄焖鸡（中关村店）", fresh.getUser(context).getSellername());
        assertTrue(fresh.isLoggedIn(context));
    }
}
