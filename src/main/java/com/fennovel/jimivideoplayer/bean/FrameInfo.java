package com.fennovel.jimivideoplayer.bean;

/**
 * Size of the video frames the native player receives.
 */
public class FrameInfo {
    /**
     * Set by the native player; both are 0 until it fills them.
     */
    public int videoWidth;
    public int videoHeight;
}
