// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (the SDK is not available
// here): one position fix.
package com.baidu.location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mAddrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Accuracy in metres.
     */
    public float getRadius() {
        return mRadius;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
