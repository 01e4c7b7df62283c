// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus (the SDK is not available here):
// the camera (centre and zoom) and the area it shows (null while the view has no size).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }
}
