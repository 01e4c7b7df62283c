// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolygonOptions (the SDK is not available
// here): builds a Polygon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolygonOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private Stroke mStroke;
    private int mFillColor;

    public PolygonOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        mFillColor = fillColor;
        return this;
    }

    @Override
    Overlay getOverlay() {
        Polygon polygon = new Polygon();
        polygon.mPoints = mPoints;
        polygon.mStroke = mStroke;
        polygon.mFillColor = mFillColor;
        return polygon;
    }
}
