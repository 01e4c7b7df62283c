// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (the SDK is not
// available here): coordinate type ("bd09ll", "gcj02" or "wgs84"), interval and address wish.
package com.baidu.location;

public class LocationClientOption {

    String mCoorType;
    int mScanSpan;
    boolean mIsNeedAddress;

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /**
     * Milliseconds between fixes; below 1000 gives one fix only.
     */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }
}
