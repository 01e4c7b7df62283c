/*
 * Draws a docked copy of the top group's header over the list after the rows are drawn. On each
 * frame it maps the first visible row to its group and child and asks the adapter, when it
 * implements IDockingController, for the docking state. It then lets the listener fill the header
 * view, and measures, lays out and draws that view by hand; the view is never added to the
 * hierarchy.
 */
package com.fennovel.app.views.dockexpandablelistView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fennovel.app.views.dockexpandablelistView.controller.IDockingController;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingHeaderUpdateListener;

/**
 * An ExpandableListView that keeps the header of the group at the top docked over the list while its children
 * scroll by; the next group's row pushes it up.
 */
public class DockingExpandableListView extends ExpandableListView {

    private View mDockingHeader;
    private IDockingHeaderUpdateListener mListener;
    private IDockingController mController;

    public DockingExpandableListView(Context context) {
        super(context);
    }

    public DockingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDockingHeader(View header, IDockingHeaderUpdateListener listener) {
        mDockingHeader = header;
        mListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves the controller null, which turns docking off in dispatchDraw.
        mController = adapter instanceof IDockingController ? (IDockingController) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDockingHeader == null || mController == null || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || group < 0) {
            return;
        }
        // A group row passes -1 as the child, as the controller expects.
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
        int state = mController.getDockingState(group, child);
        if (state == IDockingController.DOCKING_HEADER_HIDDEN) {
            return;
        }
        if (mListener != null) {
            mListener.onUpdate(mDockingHeader, group, isGroupExpanded(group));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measured on every frame to the padded list width with free height, since the listener
        // may have changed its content.
        mDockingHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mDockingHeader.getMeasuredHeight();
        mDockingHeader.layout(0, 0, width, height);
        int top = 0;
        if (state == IDockingController.DOCKING_HEADER_DOCKING) {
            // Follows the bottom of the first visible row. With a 40px header and a row bottom at
            // 25, top is -15, so the header slides up as the next group arrives; it never goes
            // below 0.
            top = Math.min(0, getChildAt(0).getBottom() - height);
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        mDockingHeader.draw(canvas);
        canvas.restore();
    }
}
