// Stand-in for the player library's hardware AAC encoder of the talk-back microphone (AudioRecord
// + MediaCodec, device-bound): it records and encodes nothing, only keeps whether it runs.
package com.fennovel.jimivideoplayer.encoder;

public class HWAACEncoder {
    private boolean mRun;

    public void startEncoder() { mRun = true; }

    public void stopEncoder() { mRun = false; }

    public boolean isRun() { return mRun; }
}
