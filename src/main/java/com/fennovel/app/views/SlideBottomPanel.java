package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A panel at the bottom of a map screen. Its first child is the title, the children below it the details. It is
 * either hidden, showing only its title, or displayed whole; a swipe up on it displays it, a swipe down goes back
 * to the title.
 */
public class SlideBottomPanel extends LinearLayout {

    public interface OnSilideBottomPanelListener {
        /** The details were displayed (true) or folded back to the title (false). */
        void onSilideBottomPanel(boolean open);
    }

    public interface OnSlideBottomPanelTitleListiner {
        /** The title shows; topMargin is the title's top inside the panel. */
        void onSlidBottomPanelTitleShow(int topMargin);

        void onSlidBottomPanelTitleHide();
    }

    /**
     * The panel's translationY is offsetFor(mState), so the layout itself never moves.
     */
    private static final int HIDDEN = 0;
    private static final int TITLE = 1;
    private static final int DISPLAYED = 2;
    private static final long SLIDE_DURATION = 200;

    private int mState = HIDDEN;
    private OnSilideBottomPanelListener mPanelListener;
    private OnSlideBottomPanelTitleListiner mTitleListener;
    private final int mTouchSlop;
    private float mDownY;

    public SlideBottomPanel(Context context) {
        this(context, null);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSilideBottomPanelListener(OnSilideBottomPanelListener listener) {
        mPanelListener = listener;
    }

    public void setOnSlideBottomPanelTitleListiner(OnSlideBottomPanelTitleListiner listener) {
        mTitleListener = listener;
    }

    public boolean isPanelShowing() {
        return mState == DISPLAYED;
    }

    public boolean isPanelTitleShowing() {
        return mState != HIDDEN;
    }

    /** Displays the details (and the title if it was hidden). */
    public void displayPanel() {
        boolean titleWasHidden = mState == HIDDEN;
        mState = DISPLAYED;
        slide();
        if (titleWasHidden && mTitleListener != null) {
            // The title listener hears of this only when the title was hidden, but the panel
            // listener is told every time, even when already displayed.
            mTitleListener.onSlidBottomPanelTitleShow(offsetFor(TITLE));
        }
        if (mPanelListener != null) {
            mPanelListener.onSilideBottomPanel(true);
        }
    }

    /** Folds the details back so that only the title shows. */
    public void hidePanel() {
        // Only the displayed state folds back; a hidden panel stays hidden.
        if (mState != DISPLAYED) {
            return;
        }
        mState = TITLE;
        slide();
        if (mPanelListener != null) {
            mPanelListener.onSilideBottomPanel(false);
        }
    }

    /** Lays the panel out again in its state, after its content (and so its height) changed. */
    public void showPanel() {
        slide();
    }

    public void showPanelTitle() {
        boolean wasDisplayed = mState == DISPLAYED;
        mState = TITLE;
        slide();
        if (wasDisplayed && mPanelListener != null) {
            mPanelListener.onSilideBottomPanel(false);
        }
        if (mTitleListener != null) {
            // Told every time, even when the title already showed.
            mTitleListener.onSlidBottomPanelTitleShow(offsetFor(TITLE));
        }
    }

    public void hidePanelTitle() {
        if (mState == HIDDEN) {
            return;
        }
        boolean wasDisplayed = mState == DISPLAYED;
        mState = HIDDEN;
        slide();
        if (wasDisplayed && mPanelListener != null) {
            mPanelListener.onSilideBottomPanel(false);
        }
        if (mTitleListener != null) {
            mTitleListener.onSlidBottomPanelTitleHide();
        }
    }

    /** The height of the part of the panel that shows now. */
    public int getPanelHeight() {
        return getHeight() - offsetFor(mState);
    }

    private int titleHeight() {
        View title = getChildCount() > 0 ? getChildAt(0) : null;
        // Padding above the title counts as part of it. Example: a 60 px title with 10 px padding
        // shows 70 px.
        return title == null || title.getVisibility() == GONE ? 0 : title.getHeight() + getPaddingTop();
    }

    /** How far the panel is moved down to show what the state shows. */
    private int offsetFor(int state) {
        if (state == DISPLAYED) {
            return 0;
        }
        if (state == TITLE) {
            // Example: a 500 px panel with a 70 px title moves down 430, so getPanelHeight gives
            // 70. Clamped at 0 for a title taller than the panel.
            return Math.max(0, getHeight() - titleHeight());
        }
        return getHeight();
    }

    private void slide() {
        // The new slide starts from wherever the last one stopped.
        animate().cancel();
        animate().translationY(offsetFor(mState)).setDuration(SLIDE_DURATION).start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A slide still running was aimed at the old height.
            animate().cancel();
            // The jump is immediate, without animation, to the offset of the new height.
            setTranslationY(offsetFor(mState));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A DOWN is only recorded and never intercepted, so children still get taps. A MOVE past
        // the slop takes the gesture from them.
        return isSwipe(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isSwipe(event);
        // While any part shows, every touch is consumed, so none passes to the views beneath the
        // panel.
        return mState != HIDDEN;
    }

    private boolean isSwipe(MotionEvent event) {
        if (mState == HIDDEN) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }
        float dy = event.getY() - mDownY;
        // Up means a negative dy. Each direction acts only from its own state, so further MOVEs
        // after a switch do not switch back the same way.
        if (dy < -mTouchSlop && mState == TITLE) {
            displayPanel();
            return true;
        }
        if (dy > mTouchSlop && mState == DISPLAYED) {
            hidePanel();
            return true;
        }
        return false;
    }
}
