// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (the SDK is not available
// here): a description that BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /**
     * The overlay as described so far.
     */
    abstract Overlay overlay();

    Overlay getOverlay() {
        return overlay().clone();
    }
}
