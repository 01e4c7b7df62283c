/*
 * Animates a map marker along a chain of closely spaced points, from its current position to the
 * converted position of the Device stored in its extras. startSmoothMove builds the points with
 * MoveSpeed and drives an int ValueAnimator over their indices. On each update the marker moves to
 * the indexed point, and while setShowScreen(true) holds, MapUtil keeps that point in view.
 * setMarker must be called before startSmoothMove, and a new start cancels the animation already
 * running.
 */
package com.fennovel.app.modules.device;

import android.animation.ValueAnimator;

import com.baidu.mapapi.map.Marker;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.MoveSpeed;
import com.fennovel.app.entitys.Device;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;

import java.util.List;

/**
 * Glides a device marker from where it stands to the device's new position (its "device" extra,
 * GPS coordinates) over the total duration, keeping it on screen while setShowScreen(true).
 */
public class SmoothMoveMarker implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Spacing passed to calcContinuityPoint for the points it generates between the two ends.
     */
    private static final double DISTANCE = 0.00001;

    private final Map mMap;
    private Marker mMarker;
    private boolean mShowScreen;
    private long mDuration = 20 * 1000;
    private List<MyLatLng> mPoints;
    private ValueAnimator mAnimator;

    public SmoothMoveMarker(Map map) {
        mMap = map;
    }

    public SmoothMoveMarker setMarker(Marker marker) {
        mMarker = marker;
        return this;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public SmoothMoveMarker setShowScreen(boolean showScreen) {
        mShowScreen = showScreen;
        return this;
    }

    public SmoothMoveMarker setTotalDuration(int seconds) {
        // Example: 5 seconds gives a 5000 ms animation. The default is 20 seconds.
        mDuration = seconds * 1000;
        return this;
    }

    public void startSmoothMove() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        Device device = (Device) mMarker.getExtraInfo().getSerializable("device");
        MyLatLng end = device.getMyLatLng().gpsConversion(device.getMyLatLng());
        mPoints = MoveSpeed.calcContinuityPoint(new MyLatLng(mMarker.getPosition()), end, DISTANCE, -1);
        mPoints.add(end);
        // Animates indices 0 to size-1, so every point, including the appended end, is visited.
        // With only the end point the range is 0 to 0.
        mAnimator = ValueAnimator.ofInt(0, mPoints.size() - 1).setDuration(mDuration);
        mAnimator.addUpdateListener(this);
        mAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        MyLatLng point = mPoints.get((Integer) animation.getAnimatedValue());
        mMarker.setPosition(point.mLatLng);
        if (mShowScreen) {
            MapUtil.showScreen(mMap, point);
        }
    }
}
