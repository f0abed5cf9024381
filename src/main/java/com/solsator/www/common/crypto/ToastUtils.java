/*
 * Shows a long-duration toast from either a string resource id, resolved through the context, or
 * from literal text.
 */
package com.solsator.www.common.crypto;

import android.content.Context;
import android.widget.Toast;

/**
 * 与Toast显示相关的功能集合类
 */
public class ToastUtils {
    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
