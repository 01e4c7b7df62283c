// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.CircleOptions (the SDK is not available
// here): builds a Circle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {

    private LatLng mCenter;
    private int mRadius;
    private int mFillColor = 0x4C000000;
    private Stroke mStroke;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    @Override
    Overlay getOverlay() {
        Circle circle = new Circle();
        circle.mCenter = mCenter;
        circle.mRadius = mRadius;
        circle.mFillColor = mFillColor;
        circle.mStroke = mStroke;
        return circle;
    }
}
