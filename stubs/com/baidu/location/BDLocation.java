// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (the SDK is not available
// here): one position fix and its type.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeCacheLocation = 4;

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mAddrStr;
    private final int mLocType;

    BDLocation(int locType, double latitude, double longitude, float radius, String addrStr) {
        mLocType = locType;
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

    public int getLocType() {
        return mLocType;
    }
}
