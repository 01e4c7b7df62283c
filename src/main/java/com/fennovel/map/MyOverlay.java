package com.fennovel.map;

import com.baidu.mapapi.map.Overlay;

/**
 * An overlay placed on the map by a MyOverlayManager.
 */
public class MyOverlay {

    public Overlay mOverlay;

    /**
     * Holds the Baidu overlay as given, so it stays reachable through the field.
     */
    public MyOverlay(Overlay overlay) {
        mOverlay = overlay;
    }
}
