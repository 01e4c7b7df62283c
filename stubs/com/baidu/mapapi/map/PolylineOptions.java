// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.PolylineOptions (the SDK is not available
// here): builds a Polyline. Textures are kept but drawn as the plain line colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private int mWidth = 5;
    private int mColor = 0xFF3A8AFF;
    private List<Integer> mColors;
    private List<LatLng> mPoints = new ArrayList<>();
    private boolean mDotted;
    private List<BitmapDescriptor> mTextures;
    private List<Integer> mTextureIndex;
    private BitmapDescriptor mTexture;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        mColors = colors;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        mDotted = dotted;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        mTextures = textures;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        mTextureIndex = textureIndex;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        mTexture = texture;
        return this;
    }

    @Override
    Overlay getOverlay() {
        Polyline polyline = new Polyline();
        polyline.mPoints = new ArrayList<>(mPoints);
        polyline.mWidth = mWidth;
        polyline.mColor = mColor;
        polyline.mColors = mColors;
        polyline.mDotted = mDotted;
        return polyline;
    }
}
