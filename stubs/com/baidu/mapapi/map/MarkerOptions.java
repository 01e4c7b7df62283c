// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MarkerOptions (the SDK is not available
// here): builds a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private final Marker mMarker = new Marker();

    public MarkerOptions position(LatLng position) {
        mMarker.mPosition = position;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        mMarker.mAnchorX = anchorX;
        mMarker.mAnchorY = anchorY;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mMarker.mIcon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return mMarker.mIcon;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        mMarker.mExtraInfo = extraInfo;
        return this;
    }

    public MarkerOptions title(String title) {
        mMarker.mTitle = title;
        return this;
    }

    @Override
    Overlay overlay() {
        return mMarker;
    }
}
