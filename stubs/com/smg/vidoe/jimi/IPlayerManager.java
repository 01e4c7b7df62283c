// Stand-in for the com.smg.vidoe video SDK's IPlayerManager (not served here). There is no device
// and no stream: each command is answered "executed" (255) on the main thread, as the device would
// answer it later; a start without a device IMEI fails. The player it holds decodes nothing.
package com.smg.vidoe.jimi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

public class IPlayerManager {
    public static final int CODE_SUCCESSFUL_EXECUTED = 255;
    private static final int CODE_FAILED = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mImei;
    private ILiveConnectListener mConnectListener;
    ILivePlayListener mPlayListener;
    private JimiMediaPlayer mPlayer;

    public void init(Context context, SurfaceView surfaceView, String imei, String appKey, String secret) {
        mImei = imei;
        mPlayer = new JimiMediaPlayer(this);
    }

    public void setConnectListener(ILiveConnectListener listener) { mConnectListener = listener; }
    public void setILivePlayListener(ILivePlayListener listener) { mPlayListener = listener; }
    public JimiMediaPlayer getJimiMediaPlayer() { return mPlayer; }
    public void setJimiMediaPlayer(JimiMediaPlayer player) { mPlayer = player; }

    /** Asks the device to push its stream; the result carries the address to play. */
    public void startPlay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener == null) return;
                if (TextUtils.isEmpty(mImei)) mConnectListener.startPlayResult(CODE_FAILED, null);
                else mConnectListener.startPlayResult(CODE_SUCCESSFUL_EXECUTED, "rtmp://localhost/live/" + mImei);
            }
        });
    }

    public void stopPlay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) mConnectListener.stopPlayResult(CODE_SUCCESSFUL_EXECUTED);
            }
        });
    }

    public void switchCamera() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) mConnectListener.switchCameraResult(CODE_SUCCESSFUL_EXECUTED);
            }
        });
    }

    public void startVedioImage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) mConnectListener.startVedioImageResult(CODE_SUCCESSFUL_EXECUTED);
            }
        });
    }

    public void stopVedioImage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) mConnectListener.stopVedioImageResult(CODE_SUCCESSFUL_EXECUTED);
            }
        });
    }

    public void sendHeartBeat(String imei) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnectListener != null) mConnectListener.sendHeartBeatResult(CODE_SUCCESSFUL_EXECUTED);
            }
        });
    }
}
