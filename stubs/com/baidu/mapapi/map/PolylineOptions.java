// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolylineOptions (the SDK is not available
// here): builds a Polyline. Textures are drawn as the plain line colour, so they are not kept.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private final Polyline mPolyline = new Polyline();

    public PolylineOptions width(int width) {
        mPolyline.mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mPolyline.mColor = color;
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        mPolyline.mColors = colors;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPolyline.mPoints = points;
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        mPolyline.mDotted = dotted;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        return this;
    }

    @Override
    Overlay overlay() {
        return mPolyline;
    }
}
