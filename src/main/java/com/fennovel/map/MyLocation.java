/*
 * onLocation asks for Baidu coordinates with an address, registers a listener and starts the
 * client. The first answer stops the client. Only a fix that Map.isFix accepts reaches the
 * OnLocationListener, as a MyLatLng and the address string.
 */
package com.fennovel.map;

import android.app.Activity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennovel.map.listener.OnLocationListener;

/**
 * Gets the phone's position once, in Baidu coordinates, with its address.
 */
public class MyLocation {

    private final LocationClient mLocationClient;
    private final OnLocationListener mListener;

    public MyLocation(Activity activity, OnLocationListener listener) {
        mListener = listener;
        mLocationClient = new LocationClient(activity.getApplicationContext());
    }

    public void onLocation() {
        LocationClientOption option = new LocationClientOption();
        // bd09ll gives Baidu latitude and longitude, the system the map's MyLatLng points use, so
        // no conversion is needed.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The client is stopped before the check, so each start gives one answer even when
                // the fix is rejected, and a rejected fix reports nothing.
                mLocationClient.stop();
                if (!Map.isFix(location)) {
                    return;
                }
                mListener.onLocationResult(new MyLatLng(location.getLatitude(), location.getLongitude()), location.getAddrStr());
            }
        });
        mLocationClient.start();
    }
}
