package com.fennovel.map;

import com.baidu.mapapi.map.OverlayOptions;

/**
 * Options of one overlay that a MyOverlayManager adds.
 */
public class MyOverlayOptions {

    public OverlayOptions mOverlayOptions;

    /**
     * Holds the options as given; the Baidu type stays reachable through the field.
     */
    public MyOverlayOptions(OverlayOptions overlayOptions) {
        mOverlayOptions = overlayOptions;
    }
}
