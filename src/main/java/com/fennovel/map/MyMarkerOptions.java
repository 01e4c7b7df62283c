/*
 * Wraps a Baidu MarkerOptions so that callers set up markers with the package's own coordinate and
 * icon types. Each setter forwards to the wrapped options and returns this, so calls can be
 * chained.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.MarkerOptions;

public class MyMarkerOptions {

    public MarkerOptions mMarkerOptions;

    public MyMarkerOptions() {
        mMarkerOptions = new MarkerOptions();
    }



    public MyMarkerOptions position(MyLatLng latLng) {
        mMarkerOptions.position(latLng.mLatLng);
        return this;
    }

    public MyMarkerOptions anchor(float anchorX, float anchorY) {
        mMarkerOptions.anchor(anchorX,anchorY);
        return this;
    }

    public MyMarkerOptions icon(MyBitmapDescriptor bitmapDescriptor) {
        // A null descriptor, or one with no wrapped bitmap, is skipped, and any icon set earlier
        // stays in place.
        if (bitmapDescriptor != null && bitmapDescriptor.mBitmapDescriptor != null) mMarkerOptions.icon(bitmapDescriptor.mBitmapDescriptor);
        return this;
    }

}
