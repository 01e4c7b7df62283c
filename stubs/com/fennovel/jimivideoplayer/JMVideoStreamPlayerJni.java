// Stand-in for the native side of the video player (libJimiVideoPlayer.so, reached through
// JMVideoStreamPlayerJni's native methods), which can't be had here. It keeps the settings and
// states it is given and decodes nothing: playing reports play status 2 (playing) and stopping 0
// (idle) to the player's listener; no frame or sound ever arrives. Requests can't reach a device:
// an asynchronous one is answered "not sent" (status 0) on the main thread unless cancelled first,
// and a synchronous one returns an empty reply.
package com.fennovel.jimivideoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class JMVideoStreamPlayerJni {
    private static final int PLAY_STATUS_IDLE = 0;
    private static final int PLAY_STATUS_PLAYING = 2;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sInitialized;
    private static JMVideoStreamPlayerListener sListener;
    private static boolean sHWDecode = true;
    private static boolean sMute;
    private static double sDelayMaxTime;
    private static double sHttpTimeoutInterval;
    private static boolean sPlaying;
    private static boolean sRecording;
    private static long sRecordingStart;
    private static long sNextTask = 1;

    public static String GetVersionString() { return "stand-in"; }

    public static boolean Initialize() {
        sInitialized = true;
        return true;
    }

    public static boolean DeInitialize() {
        sInitialized = false;
        return true;
    }

    public static boolean IsInitialized() { return sInitialized; }

    public static boolean ConfigKey(String key, String secret, String token) { return true; }

    public static boolean ConfigWebServer(String server, int port, double timeout) { return true; }

    public static boolean ConfigGatewayServer(String server, int port, double timeout) { return true; }

    public static void InitWithIMEI(String imei, String appId, Object player, JMVideoStreamPlayerListener listener) {
        sListener = listener;
    }

    public static void Init(String key, String secret, String token, String imei, String appId, Object player,
            JMVideoStreamPlayerListener listener) {
        sListener = listener;
    }

    public static void Release() {
        sPlaying = false;
        sRecording = false;
        sListener = null;
    }

    public static void SetHWDecodeState(boolean enable) { sHWDecode = enable; }
    public static boolean GetHWDecodeState() { return sHWDecode; }
    public static void SetMute(boolean mute) { sMute = mute; }
    public static boolean GetMute() { return sMute; }
    public static void SetDelayMaxTime(double time) { sDelayMaxTime = time; }
    public static double GetDelayMaxTime() { return sDelayMaxTime; }
    public static void SetHttpTimeoutInterval(double interval) { sHttpTimeoutInterval = interval; }
    public static double GetHttpTimeoutInterval() { return sHttpTimeoutInterval; }
    public static void SetDenoiseLevel(int level) { }

    public static void StartPlayLive() { }

    public static void StartPlayback(List<String> params) { }

    public static void StartPlay(String url) {
        sPlaying = true;
        if (sListener != null) sListener.onStreamPlayerPlayStatus(PLAY_STATUS_PLAYING, "");
    }

    public static void StopPlay() {
        if (!sPlaying) return;
        sPlaying = false;
        if (sListener != null) sListener.onStreamPlayerPlayStatus(PLAY_STATUS_IDLE, "");
    }

    public static boolean IsPlaying() { return sPlaying; }

    public static void StartTalk() { }

    public static void StopTalk() { }

    /** No file is written: only the recording state and its start time are kept. */
    public static void StartRecording(String path) {
        sRecording = true;
        sRecordingStart = System.currentTimeMillis();
    }

    public static void StopRecording() { sRecording = false; }

    public static boolean IsRecording() { return sRecording; }

    /** Seconds since the recording started, 0 when not recording. */
    public static long GetRecordingRuration() {
        return sRecording ? (System.currentTimeMillis() - sRecordingStart) / 1000 : 0;
    }

    public static void StartGatewayServer() { }

    public static void StopGatewayServer() { }

    public static void StopWebServer() { }

    public static long SendAsyncRequest(String[] headers, final JMHttpRequestTaskListener listener) {
        final long task = sNextTask++;
        sHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCustomMsgHandler(false, 0, "");
            }
        }, taskToken(task), android.os.SystemClock.uptimeMillis());
        return task;
    }

    public static void CancelAsyncRequest(long task) {
        sHandler.removeCallbacksAndMessages(taskToken(task));
    }

    public static long BuildSyncRequest(String[] headers) { return sNextTask++; }

    public static String StartSyncRequest(long task) { return ""; }

    public static void CancelSyncRequest(long task) { }

    private static Object taskToken(long task) {
        return "task" + task;
    }
}
