/*
 * Writes to android.util.Log at the error, debug, warning and info levels. String.valueOf turns a
 * null message into "null", so Log never gets null text.
 */
package com.fennovel.app.common;

import android.util.Log;

/**
 * Log helper; messages without a tag go under TAG.
 */
public class LogUtil {

    private static final String TAG = "fennovel";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
