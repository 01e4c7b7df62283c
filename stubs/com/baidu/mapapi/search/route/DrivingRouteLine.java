// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteLine (the SDK is not
// available here): one route, as steps of way points, with its length and driving time.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {

    final List<DrivingStep> mSteps;
    final int mDistance;
    final int mDuration;

    DrivingRouteLine(List<DrivingStep> steps, int distance, int duration) {
        mSteps = steps;
        mDistance = distance;
        mDuration = duration;
    }

    public List<DrivingStep> getAllStep() {
        return mSteps;
    }

    /**
     * Metres.
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        return mDuration;
    }

    public static class DrivingStep {
        final List<LatLng> mWayPoints;

        DrivingStep(List<LatLng> wayPoints) {
            mWayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return mWayPoints;
        }
    }
}
