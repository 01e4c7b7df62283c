// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (the SDK is not
// available here): makes camera changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(MapStatusUpdate.CENTER, latLng, 0, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(MapStatusUpdate.CENTER_ZOOM, latLng, zoom, null);
    }

    /**
     * Centres the bounds and zooms so that they fill the view.
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(MapStatusUpdate.BOUNDS, null, 0, bounds);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(MapStatusUpdate.ZOOM_TO, null, zoom, null);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(MapStatusUpdate.ZOOM_BY, null, 1, null);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(MapStatusUpdate.ZOOM_BY, null, -1, null);
    }
}
