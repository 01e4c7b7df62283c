/*
 * Sends each message to Android's log at info, debug, warning or error level under one shared tag;
 * String.valueOf turns a null message into the text "null".
 */
package com.fennovel.jimivideoplayer.log;

import android.util.Log;

/**
 * Log of the video player library, under one tag.
 */
public class JMLogUtil {
    private static final String TAG = "JMVideoPlayer";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
