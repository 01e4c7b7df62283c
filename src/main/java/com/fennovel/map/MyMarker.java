package com.fennovel.map;

import android.os.Bundle;

import com.baidu.mapapi.map.Marker;

/**
 * Wrapper over a Baidu Marker; mMyLatLng is the position the screen placed it at.
 */
public class MyMarker {

    /**
     * Must be set before any method is called; each one goes straight to it.
     */
    public Marker mMarker;
    public MyLatLng mMyLatLng;

    public void setPosition(MyLatLng position) {
        // mMyLatLng changes only here; moving mMarker directly leaves it stale.
        mMyLatLng = position;
        mMarker.setPosition(position.mLatLng);
    }

    public void setIcon(MyBitmapDescriptor icon) {
        mMarker.setIcon(icon.mBitmapDescriptor);
    }

    public void setAlpha(float alpha) {
        mMarker.setAlpha(alpha);
    }

    /**
     * A heading in degrees clockwise from north; Baidu rotates counter-clockwise.
     */
    public void setRotation(int rotation) {
        // Heading 90 (east) becomes 270 for Baidu; heading 0 becomes 360, the same turn as 0.
        mMarker.setRotate(360 - rotation);
    }

    public void setVisible(boolean visible) {
        mMarker.setVisible(visible);
    }

    public void setToTop() {
        mMarker.setToTop();
    }

    /**
     * Puts the marker back among the others, undoing setToTop.
     */
    public void removeToTop() {
        mMarker.setZIndex(0);
    }

    public void remove() {
        mMarker.remove();
    }

    public Bundle getExtraInfo() {
        return mMarker.getExtraInfo();
    }

    public void setExtraInfo(Bundle extraInfo) {
        mMarker.setExtraInfo(extraInfo);
    }
}
