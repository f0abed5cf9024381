package com.solsator.www.common.crypto;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.xfli_seller.wm.R;

/**
 * 与网络相关的功能集合类
 */
public class NetworkUtils {


    /**
     * 判断是否有网络
     *
     * @param isNoToast 有无Toast提醒
     */
    public static boolean isNetworkAvailable(Context context, boolean isNoToast) {
        boolean isConnected = false;
        // The toast shows only when there is no connection and isNoToast is false; pass true to
        // get the result silently.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing active network (null info) counts as not connected instead of throwing.
        isConnected = (cm.getActiveNetworkInfo() != null) ? cm
                .getActiveNetworkInfo().isAvailable() : false;
        if (!isConnected && !isNoToast) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.err_no_network));
        }
        return isConnected;
    }
}
