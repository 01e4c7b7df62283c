/*
 * ViewPager whose swipe paging can be switched off through setCanScroll. When it is off, both
 * touch methods return false, so swipes are neither intercepted nor handled by the pager.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类描述：可禁止滑动的ViewPager，忽略拦截触摸事件时的IllegalArgumentException以防止崩溃
 */
public class HackyViewPager extends ViewPager {
    /**
     * Paging is on by default.
     */
    private boolean canScroll = true;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (canScroll) {
                return super.onInterceptTouchEvent(ev);
            } else {
                return false;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the superclass is treated as not intercepting, so
            // the event continues to the children.
            return false;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
