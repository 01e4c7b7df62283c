// Stand-in for the com.smg.vidoe video SDK's ILiveConnectListener (not served here): results of
// the commands sent to the device; 255 means executed.
package com.smg.vidoe.jimi;

public interface ILiveConnectListener {
    void startPlayResult(int code, String url);

    void stopPlayResult(int code);

    void switchCameraResult(int code);

    void startVedioImageResult(int code);

    void stopVedioImageResult(int code);

    void sendHeartBeatResult(int code);
}
