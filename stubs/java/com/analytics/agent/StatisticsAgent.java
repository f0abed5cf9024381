/*
 * Stand-in for the analytics agent: the screens report resume and pause; nothing is sent.
 */
package com.analytics.agent;

import android.content.Context;

public class StatisticsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
