/*
 * Turns a millisecond timestamp into one of three Chinese-locale text forms. Each public method
 * only picks a pattern and passes it to formatWith, which builds a new formatter on each call and
 * uses the JVM's default time zone.
 */
package com.solsator.www.common.crypto;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，参数为毫秒
 */
public class DateUtil {

    /**
     * 订单列表的支付时间，如 05-16 12:30
     */
    public static String formatTime(long millis) {
        return formatWith("MM-dd HH:mm", millis);
    }

    /**
     * 订单详情的下单时间，如 2016-05-16 12:30:00
     */
    public static String formatDateTime(long millis) {
        return formatWith("yyyy-MM-dd HH:mm:ss", millis);
    }

    /**
     * 小票上的下单时间，如 2016-05-16 12:30
     */
    public static String formatPrintTime(long millis) {
        return formatWith("yyyy-MM-dd HH:mm", millis);
    }

    private static String formatWith(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
