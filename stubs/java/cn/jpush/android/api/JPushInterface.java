/*
 * Stand-in for the JPush push SDK (no Android build of it is served): only the members the app
 * calls. It keeps the alias and whether push is stopped; a push notice reaches the app as the
 * SDK's broadcast, sent by the run.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static String alias;

    public static boolean stopped;

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        callback.gotResult(0, alias, null);
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
