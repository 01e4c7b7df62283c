package com.fennovel.map;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;

/**
 * Screen position of map points and back; mProjection is null while the map has no size yet.
 */
public class MyProjection {

    public Projection mProjection;

    public MyProjection(Projection projection) {
        mProjection = projection;
    }

    /**
     * Call only once the map has a size; with mProjection null both methods throw.
     */
    public Point toScreenLocation(MyLatLng latLng) {
        return mProjection.toScreenLocation(latLng.mLatLng);
    }

    public MyLatLng fromScreenLocation(Point point) {
        return new MyLatLng(mProjection.fromScreenLocation(point));
    }
}
