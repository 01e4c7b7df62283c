package com.fennovel.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for managers that work on the Baidu map directly: subclasses supply the options, addToMap
 * places one overlay per option, removeFromMap takes them off, and zoomToSpan fits the camera.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap mBaiduMap;
    protected List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract void zoomToSpan();

    public final void addToMap() {
        // With no map, nothing is added and overlays from an earlier call stay on the map.
        if (mBaiduMap == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate overlays.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                // Each overlay is remembered so removeFromMap can take all of them off.
                mOverlayList.add(mBaiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        // Emptied so a second call does not remove the same overlays again.
        mOverlayList.clear();
    }
}
