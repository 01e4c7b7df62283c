package com.fennovel.app.views.dockexpandablelistView.controller;

import android.view.View;

/**
 * Fills the docked header view with the group at the top of the list before it is drawn.
 */
public interface IDockingHeaderUpdateListener {
    /**
     * Called on each draw while the header is shown, always with the same header view.
     */
    void onUpdate(View headerView, int groupPosition, boolean expanded);
}
