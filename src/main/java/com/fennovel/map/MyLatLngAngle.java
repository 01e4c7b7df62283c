package com.fennovel.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * A route point with the heading toward the next point and the in-between points of that segment.
 */
public class MyLatLngAngle {

    public LatLng mLatLng;
    public float angle;
    /**
     * Nothing is set here; all three fields start null or 0 until filled.
     */
    public List<MyLatLng> myLatLngList;
}
