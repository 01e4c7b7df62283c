package com.fennovel.app.views.wheelview.views;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Started once per scroll; finished after the wheel has settled on an item.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
