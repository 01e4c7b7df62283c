package com.fennovel.jimivideoplayer;

import com.fennovel.jimivideoplayer.bean.FrameInfo;

/**
 * Events of the native player: play, talk and record status codes with a parameter, the size of
 * the frames received, and data the server pushes.
 */
public interface JMVideoStreamPlayerListener {
    /**
     * The play, talk and record codes and their param come from the native player.
     */
    void onStreamPlayerPlayStatus(int playStatus, String param);

    void onStreamPlayerTalkStatus(int talkStatus, String param);

    void onStreamPlayerRecordStatus(int recordStatus, String param);

    void onStreamPlayerReceiveFrameInfo(FrameInfo info);

    /**
     * error travels with the pushed data.
     */
    void onServerReceiveData(String data, int error);
}
