/*
 * Wraps a Baidu Polyline that is already on the map, turning the package's coordinate type into
 * the SDK's before forwarding each call.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyPolyline {
    Polyline mPolyline;

    /**
     * Leaves the wrapped polyline null, so every other method needs the field set before it is
     * called.
     */
    public MyPolyline() {
    }

    public MyPolyline(Polyline polyline) {
        mPolyline = polyline;
    }

    public void remove() {
        mPolyline.remove();
    }

    public void setPoints(List<MyLatLng> points) {
        List<LatLng> latLngs = new ArrayList<>();
        for (MyLatLng point : points) {
            latLngs.add(point.mLatLng);
        }
        mPolyline.setPoints(latLngs);
    }

    /**
     * Replaces all points with a one-element list that holds just this coordinate.
     */
    public void setPoints(MyLatLng points) {
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(points.mLatLng);
        mPolyline.setPoints(latLngs);
    }

    public boolean isVisible() {
        return mPolyline.isVisible();
    }

    public void setVisible(boolean visible) {
        mPolyline.setVisible(visible);
    }
}
