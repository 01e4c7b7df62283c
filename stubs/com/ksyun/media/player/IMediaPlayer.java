// Stand-in for the KSYun player's com.ksyun.media.player.IMediaPlayer (not served here): the
// player handed to the live-play callbacks.
package com.ksyun.media.player;

public interface IMediaPlayer {
    int getVideoWidth();

    int getVideoHeight();
}
