package com.fennovel.jimivideoplayer;

/**
 * Reply to an asynchronous request sent through the native library: whether it went through, the
 * HTTP status and the body.
 */
public interface JMHttpRequestTaskListener {
    /**
     * statusCode is a long, and result holds the body.
     */
    void onCustomMsgHandler(boolean ok, long statusCode, String result);
}
