/*
 * Draws a vertical picker without child views: the adapter's item views are cached, measured and
 * drawn onto the canvas around the current item, shifted by mScrollingOffset. A GestureDetector
 * feeds drags to doScroll, which changes the current item each time the wheel passes half an item;
 * a fling runs a Scroller. After the finger lifts, mAnimation feeds the Scroller's motion to
 * doScroll, then scrolls the leftover offset back to 0 and reports the end.
 */
package com.fennovel.app.views.wheelview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.fennovel.app.views.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: dragged or flung, it turns and settles on the item in its middle, the current item.
 */
public class WheelView extends View {

    private static final int JUSTIFY_DURATION = 200;

    private WheelViewAdapter mAdapter;
    private int mVisibleItems = 5;
    private float mShadowItems = 1f;
    private boolean mCyclic;
    private int mCurrentItem;
    /**
     * Pixel shift of all items from their resting place, positive downward. doScroll keeps it
     * within half an item either way.
     */
    private int mScrollingOffset;
    private boolean mScrolling;
    private boolean mTouching;
    private boolean mJustifying;
    /**
     * Last Scroller y seen by mAnimation, so that absolute Scroller positions become deltas.
     */
    private int mLastScrollY;

    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Only passed to the adapter as a parent; it is never attached or drawn.
     */
    private final LinearLayout mItemsParent;
    private final SparseArray<View> mItemViews = new SparseArray<View>();
    private final Paint mLinePaint = new Paint();
    private final Paint mShadowPaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mItemsParent = new LinearLayout(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets the detector go on to report scrolls and
                // flings.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the new one, so it is negated: a finger moving
                // down gives a positive delta, which moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                mLastScrollY = 0;
                // Starts from 0 with very wide bounds, so the Scroller never stops the fling at a
                // bound.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                return true;
            }
        });
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        mItemViews.clear();
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /** How many item heights at the top and at the bottom are shaded. */
    public void setShadowItems(float shadowItems) {
        mShadowItems = shadowItems;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps into range; with 10 items, -3 becomes 7 and 23 becomes 3.
            index = ((index % count) + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** The adapter's view of the item, made once per adapter and kept; items are drawn off the view tree. */
    private View obtainItemView(int index) {
        View view = mItemViews.get(index);
        if (view != null) {
            return view;
        }
        // convertView is always null here, so each index gets its own view once. A null result is
        // not cached and is requested again next time.
        view = mAdapter.getItem(index, null, mItemsParent);
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mItemViews.put(index, view);
        }
        return view;
    }

    private View getItemView(int index) {
        View view = obtainItemView(index);
        if (view != null) {
            // Each call re-measures at the wheel's width, or unconstrained before the first
            // layout. It then lays the view out at the origin so it can be drawn onto a translated
            // canvas.
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), getWidth() > 0 ? MeasureSpec.EXACTLY
                    : MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private int getItemHeight() {
        if (getItemsCount() > 0) {
            View view = getItemView(mCurrentItem);
            if (view != null && view.getMeasuredHeight() > 0) {
                return view.getMeasuredHeight();
            }
        }
        // Fallback when no item view has a height: the view's height divided by the visible count,
        // at least 1; 250px over 5 items gives 50.
        return Math.max(1, getHeight() / Math.max(1, mVisibleItems));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int itemHeight = 0;
        if (getItemsCount() > 0) {
            View view = obtainItemView(mCurrentItem);
            if (view != null) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                width = view.getMeasuredWidth();
                itemHeight = view.getMeasuredHeight();
            }
        }
        // Asks for the current item's natural width and enough height for mVisibleItems rows. For
        // example, 5 rows of 40px items ask for 200px plus padding, and resolveSize applies the
        // parent's limits.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int center = getHeight() / 2;
        // One extra item is drawn on each side so the edges stay filled while scrolling; 5 visible
        // items give i from -3 to 3.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index);
            if (view == null) {
                continue;
            }
            canvas.save();
            // Item i's top is half an item above the middle, plus i rows, plus the offset. On a
            // 200px wheel with 40px items, the current item starts at 80 and the one above it at
            // 40.
            canvas.translate(0, center - itemHeight / 2f + i * itemHeight + mScrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // The current item sits between two lines; the ends fade out.
        float top = center - itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mLinePaint);
        // The shaded band is capped at half the height so the two gradients never overlap.
        float shadow = Math.min(mShadowItems * itemHeight, center);
        if (shadow > 0) {
            mShadowPaint.setShader(new LinearGradient(0, 0, 0, shadow, 0xDDFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), shadow, mShadowPaint);
            mShadowPaint.setShader(new LinearGradient(0, getHeight() - shadow, 0, getHeight(), 0x00FFFFFF, 0xDDFFFFFF,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, getHeight() - shadow, getWidth(), getHeight(), mShadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mJustifying = false;
                // A finger down stops any fling or justification, so the wheel stays under the
                // finger.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // Removing first keeps a single animation chain running. After a drag with no fling,
            // the first frame goes straight to justification.
            removeCallbacks(mAnimation);
            postOnAnimation(mAnimation);
        }
        return true;
    }

    /** Moves the items by delta pixels, turning the current item each time the middle passes half an item. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        mScrollingOffset += delta;
        int item = mCurrentItem;
        // Each half item passed changes the current item. With 40px items, an offset of 0 plus a
        // delta of 50 gives 50, which is over 20, so the item above becomes current and the offset
        // becomes 10.
        while (mScrollingOffset > itemHeight / 2) {
            if (!mCyclic && item == 0) {
                // At the first item of a non-cyclic wheel, the offset stops at half an item and
                // any fling is cut off.
                mScrollingOffset = Math.min(mScrollingOffset, itemHeight / 2);
                mScroller.forceFinished(true);
                break;
            }
            item = (item - 1 + count) % count;
            mScrollingOffset -= itemHeight;
        }
        while (mScrollingOffset < -itemHeight / 2) {
            if (!mCyclic && item == count - 1) {
                mScrollingOffset = Math.max(mScrollingOffset, -itemHeight / 2);
                mScroller.forceFinished(true);
                break;
            }
            item = (item + 1) % count;
            mScrollingOffset += itemHeight;
        }
        // Changing listeners hear the move from the old item to the final one, not each step in
        // between.
        setCurrentItem(item);
        invalidate();
    }

    private void startScrolling() {
        // Reports the start once per scroll; mAnimation clears mScrolling when it reports the end.
        if (!mScrolling) {
            mScrolling = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Runs a frame at a time after the finger is lifted: the fling, then the settling on the middle item. */
    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                int delta = y - mLastScrollY;
                mLastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                postOnAnimation(this);
                return;
            }
            // Without a scroll there is nothing to settle, and nothing is done while a finger is
            // down; the lift posts this runnable again.
            if (!mScrolling || mTouching) {
                return;
            }
            if (mScrollingOffset != 0 && !mJustifying) {
                mJustifying = true;
                mLastScrollY = 0;
                // Scrolls the leftover offset back to 0 in 200ms, so an offset of 12 becomes a
                // scroll of -12. mJustifying stops this from starting twice.
                mScroller.startScroll(0, 0, 0, -mScrollingOffset, JUSTIFY_DURATION);
                postOnAnimation(this);
                return;
            }
            mScrollingOffset = 0;
            mJustifying = false;
            mScrolling = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(WheelView.this);
            }
            invalidate();
        }
    };
}
