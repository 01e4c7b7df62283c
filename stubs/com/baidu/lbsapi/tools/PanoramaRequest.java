// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.tools.PanoramaRequest (the SDK is not
// available here): the stand-in PanoramaView draws a plain scene anywhere, so every place has one.
package com.baidu.lbsapi.tools;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;

public class PanoramaRequest {

    private static final PanoramaRequest sInstance = new PanoramaRequest();

    public static PanoramaRequest getInstance(Context context) {
        return sInstance;
    }

    public BaiduPanoData getPanoramaInfoByLatLon(double longitude, double latitude) {
        return new BaiduPanoData(true);
    }
}
