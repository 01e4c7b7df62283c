package com.fennovel.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * The smallest area holding the given points, in either corner order; a null point is left out.
 */
public class MyLatLngBounds {

    public LatLngBounds mLatLngBounds;

    public MyLatLngBounds(MyLatLng one, MyLatLng other) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (one != null) {
            builder.include(one.mLatLng);
        }
        if (other != null) {
            builder.include(other.mLatLng);
        }
        // With both points null, build is called with no point included.
        mLatLngBounds = builder.build();
    }
}
