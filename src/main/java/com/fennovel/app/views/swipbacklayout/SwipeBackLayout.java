/*
 * Reparents an activity's content under itself and lets a ViewDragHelper drag that content
 * sideways. attachToActivity must run after the content is set. While the gesture is enabled,
 * touches go to the helper, and DragCallback captures the content only when the pointer touched
 * the left edge. Positions become a fraction of the width that is reported to listeners. On
 * release, mSettle animates the content back to 0 or fully out, and reaching the full width
 * finishes the activity.
 */
package com.fennovel.app.views.swipbacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content: a drag that starts at the left edge (the one the screens track) moves the content
 * aside, and letting go past the threshold (or with a fling) slides it out and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Fraction of the width that counts as far enough: 0.3, which is 324px on a screen 1080px
     * wide.
     */
    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private float mScrollPercent;
    private boolean mOverThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /** Moves the activity's decor content into this layout, with the window background it had. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Theme's windowBackground resource id, or 0 when the theme has none, in which case the
        // content keeps its own background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // The decor's first child must leave the decor before it can be added here; this layout
        // then takes its place inside the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the helper is swallowed, and the event is left to
        // the children.
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    /** Moves the released content a frame at a time to where it settles. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // continueSettling returns true while the view still has distance to cover, so the
            // runnable reposts itself every frame until the view stops.
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Capture needs the left edge even when other edges are tracked. Each capture resets
            // mOverThreshold, so the threshold is reported once per drag.
            if (child != mContentView || !mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)) {
                return false;
            }
            mOverThreshold = false;
            for (SwipeListener listener : mListeners) {
                listener.onEdgeTouch(ViewDragHelper.EDGE_LEFT);
            }
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Any value above 0 makes the helper treat the content as horizontally draggable when
            // checking the touch slop.
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between 0 and the width; on a view 1080px wide, -20 becomes 0 and 1200
            // becomes 1080.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mScrollPercent = Math.abs((float) left / changedView.getWidth());
            invalidate();
            for (SwipeListener listener : mListeners) {
                listener.onScrollStateChange(mDragHelper.getViewDragState(), mScrollPercent);
            }
            // Fires only while the finger is dragging, not while the content settles, and only
            // once per gesture.
            if (!mOverThreshold && mScrollPercent >= DEFAULT_SCROLL_THRESHOLD
                    && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                mOverThreshold = true;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }
            // Fully off screen finishes the activity without a closing animation. isFinishing
            // stops later position changes from finishing it again.
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Slides out on any rightward fling, or on a release with no speed past the threshold.
            // Any leftward speed returns it to 0, however far it was pulled.
            int left = xvel > 0 || (xvel == 0 && mScrollPercent > DEFAULT_SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
            if (mDragHelper.settleCapturedViewAt(left, 0)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettle);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : mListeners) {
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
