package com.fennovel.map.listener;

import com.fennovel.map.MyLatLng;

/**
 * Receives the phone's position (map coordinates) and its address.
 */
public interface OnLocationListener {
    /**
     * MyLocation calls this once per start, and only for a fix Map.isFix accepted.
     */
    void onLocationResult(MyLatLng latLng, String address);
}
