package com.fennovel.jimivideoplayer;

/**
 * Result of JMVideoStreamPlayer.switchCamera: on success the play URL, otherwise an error code and
 * message.
 */
public interface JMSwitchCameraListener {
    /**
     * playUrl is meaningful only when success is true.
     */
    void onSwitchCameraHandler(boolean success, String playUrl, long errorCode, String errorMsg);
}
