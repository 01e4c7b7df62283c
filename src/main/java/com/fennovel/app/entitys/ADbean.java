package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One advertisement. adType 1 is text (content), 2 a picture (pics), 3 a video (videoUrl).
 * position is the place it is shown: 1 splash screen, 2 home page, 3 top of the device list.
 * startTime and endTime are in milliseconds, showTime in seconds.
 */
public class ADbean implements Serializable {
    private int position;
    private int adType;
    private String content;
    private String pics;
    private String videoUrl;
    private String clickUrl;
    /**
     * startTime and endTime are epoch-style milliseconds, while showTime is seconds, so multiply
     * showTime by 1000 before comparing.
     */
    private long startTime;
    private long endTime;
    private int showTime;

    /**
     * The address that tells this ad's file apart: the video for a video ad, the picture for a
     * picture ad, the text otherwise.
     */
    public String getUrl() {
        // Any adType other than 2 or 3, including an unknown one, falls through to content.
        if (adType == 3) {
            return videoUrl;
        } else if (adType == 2) {
            return pics;
        }
        return content;
    }

    public int getPosition() {
        return position;
    }

    public int getAdType() {
        return adType;
    }

    public String getContent() {
        return content;
    }

    public String getPics() {
        return pics;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getShowTime() {
        return showTime;
    }
}
