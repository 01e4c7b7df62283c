package com.fennovel.app.views.dockexpandablelistView.controller;

/**
 * Implemented by the adapter of a DockingExpandableListView: tells how the group header is docked at a position
 * (childPosition -1 for the group row itself).
 */
public interface IDockingController {
    /** The header is not docked (a collapsed group is at the top). */
    int DOCKING_HEADER_HIDDEN = 1;
    /** The group's last row is at the top: the docked header is pushed up by the next group. */
    int DOCKING_HEADER_DOCKING = 2;
    /** The header is docked at the top. */
    int DOCKING_HEADER_DOCKED = 3;

    /**
     * Returns one of the three constants above. It is called on every draw of the list, so it
     * should be cheap.
     */
    int getDockingState(int groupPosition, int childPosition);
}
