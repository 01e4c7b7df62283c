/*
 * Holds one Baidu MapStatusUpdate built by MapStatusUpdateFactory. Every method overwrites
 * mCameraUpdate rather than combining with it, so only the last call made before the update is
 * handed to the map has any effect.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

/**
 * A camera change for Map.animateCamera/moveCamera. Each method sets the change and returns this;
 * a null point gives no change.
 */
public class MyCameraUpdate {

    public MapStatusUpdate mCameraUpdate;

    public MyCameraUpdate newLatLng(MyLatLng latLng) {
        // Only the wrapped Baidu LatLng is passed on; the heading, accuracy, address and track
        // index of MyLatLng play no part in the move.
        mCameraUpdate = latLng == null ? null : MapStatusUpdateFactory.newLatLng(latLng.mLatLng);
        return this;
    }

    public MyCameraUpdate newLatLngZoom(MyLatLng latLng, float zoom) {
        mCameraUpdate = latLng == null ? null : MapStatusUpdateFactory.newLatLngZoom(latLng.mLatLng, zoom);
        return this;
    }

    public MyCameraUpdate newLatLngBounds(MyLatLngBounds bounds) {
        // There is no null check here, unlike the point methods, so a null bounds throws when its
        // field is read.
        mCameraUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds.mLatLngBounds);
        return this;
    }

    public MyCameraUpdate zoomTo(float zoom) {
        mCameraUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        return this;
    }

    public MyCameraUpdate zoomIn() {
        mCameraUpdate = MapStatusUpdateFactory.zoomIn();
        return this;
    }

    public MyCameraUpdate zoomOut() {
        mCameraUpdate = MapStatusUpdateFactory.zoomOut();
        return this;
    }
}
