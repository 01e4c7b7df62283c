// Stand-in for the com.smg.vidoe video SDK's ILivePlayListener (not served here): the player's
// events.
package com.smg.vidoe.jimi;

import com.ksyun.media.player.IMediaPlayer;

public interface ILivePlayListener {
    void onPrepared(IMediaPlayer mp);

    void onInfo(IMediaPlayer mp, int what, int extra);

    void onError(IMediaPlayer mp, int what, int extra);

    void onCompletion(IMediaPlayer mp);

    void onSeekComplete(IMediaPlayer mp);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
}
