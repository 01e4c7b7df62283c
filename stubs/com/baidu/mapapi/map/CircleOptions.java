// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.CircleOptions (the SDK is not available
// here): builds a Circle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

    private final Circle mCircle = new Circle();

    public CircleOptions center(LatLng center) {
        mCircle.mCenter = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        mCircle.mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        mCircle.mFillColor = fillColor;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        mCircle.mStroke = stroke;
        return this;
    }

    @Override
    Overlay overlay() {
        return mCircle;
    }
}
