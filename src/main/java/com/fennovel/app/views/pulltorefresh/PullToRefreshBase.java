/*
 * Stacks a loading header, the scrollable view made by the subclass and a loading footer in a
 * vertical LinearLayout; header and footer start at zero height. trackDrag takes over a gesture
 * once it passes the touch slop toward an end that the mode allows and that the inner view cannot
 * scroll past. onTouchEvent then grows the matching loading view with the pull. A long enough pull
 * keeps that view at the refresh height and calls the listener, and onRefreshComplete collapses
 * both views again.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout around a scrollable view: pulling it down past its top (or up past its end) shows a loading
 * header (or footer) and calls the refresh listener; onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // Share of the finger's travel that the header follows while pulling.
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private FrameLayout mHeader;
    private FrameLayout mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Holds the end the current or last pull or refresh came from; it is only ever START or END,
     * and starts as START, so isHeaderShown is true at first.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Y of the ACTION_DOWN. It is not moved when the drag begins, so the pulled distance includes
     * the slop.
     */
    private float mInitialY;
    private int mTouchSlop;
    /**
     * The pulled distance, after friction, needed to start a refresh, and the height a loading
     * view keeps while refreshing: 56dp, which is 112px at a density of 2.
     */
    private int mRefreshHeight;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Called from the superclass constructor, so it runs before the subclass's own fields are
     * initialized; implementations should rely only on the arguments.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = createLoadingLayout(context);
        mFooter = createLoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Height 0 with weight 1 lets the inner view fill whatever space the header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private FrameLayout createLoadingLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        layout.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return layout;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * The two setters clear each other, so at most one listener is held.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** True when the current (or last) refresh was started from the top. */
    public boolean isHeaderShown() {
        return mCurrentMode == Mode.PULL_FROM_START;
    }

    /** True when the current (or last) refresh was started from the end. */
    public boolean isFooterShown() {
        return mCurrentMode == Mode.PULL_FROM_END;
    }

    /** Shows the header loading; the caller loads by itself, so no listener is called. */
    public void setRefreshing() {
        startRefreshing(Mode.PULL_FROM_START, false);
    }

    /** Shows the footer loading for a page the caller loads by itself, or hides it. */
    public void setAutoPullUpLoading(boolean loading) {
        if (loading) {
            startRefreshing(Mode.PULL_FROM_END, false);
        } else {
            onRefreshComplete();
        }
    }

    public void onRefreshComplete() {
        // Collapses both ends whichever was shown. mCurrentMode is kept, so isHeaderShown still
        // tells where the last refresh came from.
        mRefreshing = false;
        setLoadingHeight(mHeader, 0);
        setLoadingHeight(mFooter, 0);
    }

    private void startRefreshing(Mode from, boolean callListener) {
        mRefreshing = true;
        mCurrentMode = from;
        setLoadingHeight(from == Mode.PULL_FROM_START ? mHeader : mFooter, mRefreshHeight);
        if (!callListener) {
            return;
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (from == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setLoadingHeight(View loading, int height) {
        LayoutParams params = (LayoutParams) loading.getLayoutParams();
        // Skips setLayoutParams, and the relayout it requests, when repeated moves compute the
        // same height.
        if (params.height != height) {
            params.height = height;
            loading.setLayoutParams(params);
        }
    }

    private boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event);
    }

    /** Follows a gesture until it turns into a pull from an allowed end; returns whether it is one. */
    private boolean trackDrag(MotionEvent event) {
        // No new pull can start while a refresh is showing; onRefreshComplete must be called
        // first.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // The direction is chosen on the first move past the slop that points at an
                // allowed, ready end. A move the other way leaves the gesture to the inner view
                // and is checked again on later moves.
                if (!mBeingDragged && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mBeingDragged = true;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mBeingDragged = true;
                    }
                }
                break;
            default:
                mBeingDragged = false;
                break;
        }
        // Returning true from onInterceptTouchEvent takes the rest of the gesture from the inner
        // view and sends it to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            // Reached when the inner view takes no touch (e.g. an empty list): keep following the gesture here.
            trackDrag(event);
            return mMode != Mode.DISABLED && !mRefreshing;
        }
        boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
        // Distance toward the pulled end, halved by FRICTION and never negative. A finger 150px
        // below the start opens the header 75px; pushed back past the start, it stays at 0.
        int pulled = (int) Math.max(0, (fromStart ? event.getY() - mInitialY : mInitialY - event.getY()) / FRICTION);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setLoadingHeight(fromStart ? mHeader : mFooter, pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // Only a real lift past the refresh height starts a refresh with the listener; at
                // density 2 the finger must travel 224px. A cancel or a short pull collapses the
                // loading views.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mRefreshHeight) {
                    startRefreshing(mCurrentMode, true);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
