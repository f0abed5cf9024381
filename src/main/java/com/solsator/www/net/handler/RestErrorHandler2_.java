package com.solsator.www.net.handler;

import android.content.Context;

/**
 * Subclass that supplies a RestErrorHandler2 to the screens that inject one.
 */
public final class RestErrorHandler2_ extends RestErrorHandler2 {

    public static RestErrorHandler2_ getInstance_(Context context) {
        return new RestErrorHandler2_();
    }
}
