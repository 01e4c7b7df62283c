// Stands in for JPush's cn.jpush.android.api.JPushInterface (the JPush SDK is not served here).
// Registration answers with a fixed id; alias and tag calls answer success (code 0) to the
// callback at once. Nothing is pushed by itself. A test delivers a push as the JPush service
// would, by broadcasting to the app's receiver:
//   new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED) with String extras EXTRA_MESSAGE,
//   EXTRA_EXTRA (JSON, may be absent) and EXTRA_TITLE;
//   new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED) with the notification's extras;
//   new Intent(JPushInterface.ACTION_REGISTRATION_ID) with EXTRA_REGISTRATION_ID.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String REGISTRATION_ID = "standin-jpush-registration";

    private static boolean stopped;

    /**
     * This stub answers a fixed id at once. The JPush SDK gives the id its server assigned, which
     * is empty until registration has finished.
     */
    public static String getRegistrationID(Context context) {
        return REGISTRATION_ID;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    // JPush shows no notifications of its own here; the app's receivers post theirs.
    public static void clearAllNotifications(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}
