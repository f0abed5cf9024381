package com.solsator.www.common.crypto;

import android.content.Context;

/**
 * Subclass that supplies a ResponseChecker to the screens that inject one.
 */
public final class ResponseChecker_ extends ResponseChecker {

    public static ResponseChecker_ getInstance_(Context context) {
        return new ResponseChecker_();
    }
}
