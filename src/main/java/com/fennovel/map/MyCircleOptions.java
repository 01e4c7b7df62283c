/*
 * Each setter passes one value to the single CircleOptions it holds and returns this, so calls
 * chain and the last value of each kind stays.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Stroke;

/**
 * Builder over a Baidu CircleOptions; the radius is in metres.
 */
public class MyCircleOptions {

    public CircleOptions mCircleOptions = new CircleOptions();

    public MyCircleOptions center(MyLatLng center) {
        mCircleOptions.center(center.mLatLng);
        return this;
    }

    public MyCircleOptions fillColor(int color) {
        mCircleOptions.fillColor(color);
        return this;
    }

    public MyCircleOptions radius(int radius) {
        mCircleOptions.radius(radius);
        return this;
    }

    public MyCircleOptions stroke(int width, int color) {
        // Width and colour go into a new Baidu Stroke, which replaces any outline set before.
        mCircleOptions.stroke(new Stroke(width, color));
        return this;
    }
}
