// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.model.BaiduPanoData (the SDK is not
// available here): whether a place has a street view.
package com.baidu.lbsapi.model;

public class BaiduPanoData {

    private final boolean mHasStreetPano;

    public BaiduPanoData(boolean hasStreetPano) {
        mHasStreetPano = hasStreetPano;
    }

    public boolean hasStreetPano() {
        return mHasStreetPano;
    }
}
