package com.solsator.www.net.handler;

import android.os.Handler;
import android.os.Looper;

import com.solsator.www.net.callback.ErrorHandler;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * Takes each failed request of a REST client and tells the screen it serves, on the main thread,
 * through onNetError where the screen has it. The client then returns null.
 */
@EBean
public class RestErrorHandler2 implements RestErrorHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Object screen;

    public void attach(Object screen) {
        this.screen = screen;
    }

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        e.printStackTrace();
        final Object target = screen;
        if (target instanceof ErrorHandler) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ErrorHandler) target).onNetError();
                }
            });
        }
    }
}
