package com.fennovel.map.listener;

/**
 * Called once the map can be used, after Map.setOnMapReadyCallback.
 */
public interface OnMapReadyCallback {
    /**
     * Work on the map such as markers and camera moves only after this call.
     */
    void onMapReady();
}
