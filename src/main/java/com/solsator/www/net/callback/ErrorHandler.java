package com.solsator.www.net.callback;

/**
 * A screen that is told, on its main thread, that a request failed.
 */
public interface ErrorHandler {
    void onNetError();
}
