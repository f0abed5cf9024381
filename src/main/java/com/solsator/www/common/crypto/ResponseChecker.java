/*
 * Turns a parsed reply into a yes or no. Status 1 passes quietly; any other status shows the
 * reply's own message and returns false.
 */
package com.solsator.www.common.crypto;

import android.content.Context;

import lanritra.unity.BaseUnity;

import org.androidannotations.annotations.EBean;

/**
 * 检查服务器返回：成功返回 true，否则提示返回的信息并返回 false
 */
@EBean
public class ResponseChecker {

    public static final int SUCCESS = 1;

    public boolean check(Context context, BaseUnity unity) {
        if (unity.status == SUCCESS) {
            return true;
        }
        ToastUtils.showToast(context, unity.message);
        return false;
    }
}
