// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolygonOptions (the SDK is not available
// here): builds a Polygon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolygonOptions extends OverlayOptions {

    private final Polygon mPolygon = new Polygon();

    public PolygonOptions points(List<LatLng> points) {
        mPolygon.mPoints = points;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        mPolygon.mStroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        mPolygon.mFillColor = fillColor;
        return this;
    }

    @Override
    Overlay overlay() {
        return mPolygon;
    }
}
