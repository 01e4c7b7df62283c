// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (the SDK is not available
// here): a camera change, made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    static final int CENTER = 1, CENTER_ZOOM = 2, BOUNDS = 3, ZOOM_TO = 4, ZOOM_BY = 5;

    final int mType;
    final LatLng mTarget;
    final float mZoom;
    final LatLngBounds mBounds;

    MapStatusUpdate(int type, LatLng target, float zoom, LatLngBounds bounds) {
        mType = type;
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }
}
