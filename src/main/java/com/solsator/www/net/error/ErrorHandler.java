package com.solsator.www.net.error;

/**
 * A screen served by the REST error handler without a net error callback of its own.
 */
public interface ErrorHandler {
    void onPageReady();
}
