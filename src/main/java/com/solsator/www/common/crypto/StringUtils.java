/*
 * Static string helpers: an empty check that also shows a toast, removal of trailing zeros from
 * decimal text, and a length count that weighs each character by its code point.
 */
package com.solsator.www.common.crypto;

import android.content.Context;

/**
 * 与字符串操作相关的功能集合类
 */
public class StringUtils {
    /**
     * Returns true for null or empty text after toasting the errorId string, so a caller can stop
     * as soon as it sees true.
     */
    public static boolean checkEmpty(Context context, CharSequence str, int errorId) {
        if (str == null || str.length() == 0) {
            ToastUtils.showToast(context, errorId);
            return true;
        }

        return false;
    }

    public static String trimZeros(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        // Drops one trailing zero per recursive call while the text has a dot, then drops a dot
        // left at the end: "3.00" becomes "3.0", then "3.", then "3"; "12.50" becomes "12.5";
        // "100" has no dot and is returned unchanged.
        if (str.contains(".") && str.charAt(str.length() - 1) == '0') {
            return trimZeros(str.substring(0, str.length() - 1));
        } else if (str.charAt(str.length() - 1) == '.') {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Counts 1 for code points 0..255 and 2 for any other, stepping by char index, so "a中" gives
     * 3; a supplementary character is read at both of its surrogate halves and counts 4.
     */
    public static int getByteLength(String s) {
        int strLength = 0;
        for (int i = 0; i < s.length(); i++) {
            int codePoint = s.codePointAt(i);
            if (codePoint >= 0 && codePoint <= 255) {
                strLength++;
            } else {
                strLength += 2;
            }
        }
        return strLength;
    }
}
