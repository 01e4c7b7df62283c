// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.BNRoutePlanNode (the SDK is not
// available here): a navigation start or end point.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

    final double mLongitude;
    final double mLatitude;
    final String mName;
    final String mDescription;
    final int mCoordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, int coordinateType) {
        mLongitude = longitude;
        mLatitude = latitude;
        mName = name;
        mDescription = description;
        mCoordinateType = coordinateType;
    }
}
