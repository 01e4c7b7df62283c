/*
 * Supplies a DockingExpandableListView as the inner view of the pull-to-refresh layout; all pull
 * handling comes from PullToRefreshBase.
 */
package com.fennovel.app.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;

/**
 * Pull-to-refresh around a DockingExpandableListView (the device groups list).
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<DockingExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DockingExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes apply only to the outer layout.
        return new DockingExpandableListView(context);
    }
}
