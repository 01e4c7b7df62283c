// Stand-in for the player the com.smg.vidoe video SDK hands out (not served here). It decodes
// nothing: preparing a source reports onPrepared (or onError without a source) on the main thread
// and then counts as playing, with no picture size.
package com.smg.vidoe.jimi;

import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.player.IMediaPlayer;

import java.io.IOException;

public class JimiMediaPlayer implements IMediaPlayer {
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final IPlayerManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDataSource;
    private boolean mPlaying;

    JimiMediaPlayer(IPlayerManager manager) {
        mManager = manager;
    }

    public void setDataSource(String path) throws IOException {
        mDataSource = path;
    }

    public void prepareAsync() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ILivePlayListener listener = mManager.mPlayListener;
                if (mDataSource == null) {
                    if (listener != null) listener.onError(JimiMediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    return;
                }
                mPlaying = true;
                if (listener != null) listener.onPrepared(JimiMediaPlayer.this);
            }
        });
    }

    /** Plays another address (or the same one afresh) without preparing again. */
    public void reload(String path, boolean flushBuffer) {
        mDataSource = path;
    }

    public boolean isPlaying() { return mPlaying; }

    /** Nothing is heard here, so the volume is not kept. */
    public void setVolume(float left, float right) {
    }

    /** Nothing is shown here, so the scaling mode is not kept. */
    public void setVideoScalingMode(int mode) {
    }

    public void stop() {
        mPlaying = false;
    }

    /** Drops a pending prepare, so no event reaches the listener after release. */
    public void release() {
        mPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getVideoWidth() { return 0; }

    @Override
    public int getVideoHeight() { return 0; }
}
