package com.fennovel.map.listener;

/**
 * Called once the map has been laid out and drawn.
 */
public interface OnMapLoadedCallback {
    /**
     * From here on the map has a size, so MyProjection can be used.
     */
    void onMapLoaded();
}
