package com.fennovel.map;

import com.baidu.mapapi.map.Overlay;

/**
 * A circle placed on the map.
 */
public class MyCircleOverlay {

    public Overlay mOverlay;

    public MyCircleOverlay(Overlay overlay) {
        mOverlay = overlay;
    }

    /**
     * Takes the circle off the map; this wrapper still holds the overlay afterwards.
     */
    public void remove() {
        mOverlay.remove();
    }
}
