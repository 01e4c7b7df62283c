// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the SDK and the phone's
// positioning are not available here): reports a fixed position in Shenzhen (WGS-84), on the main
// thread, once or every scan span; with the coordinate type "bd09ll" it is converted to BD-09,
// otherwise reported as it is.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = location();
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mHandler.removeCallbacks(mFix);
        mStarted = true;
        mHandler.post(mFix);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mFix);
    }

    private BDLocation location() {
        LatLng wgs = new LatLng(22.543096, 114.057865);
        LatLng latLng = wgs;
        if ("bd09ll".equalsIgnoreCase(mOption.mCoorType)) {
            latLng = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
        }
        String address = mOption.mIsNeedAddress ? "Futian District, Shenzhen" : null;
        return new BDLocation(BDLocation.TypeGpsLocation, latLng.latitude, latLng.longitude, 30f, address);
    }
}
