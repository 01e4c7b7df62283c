// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.RoutePlanSearch (the SDK and its
// road network are not available here): a driving search answers, on the main thread, with one
// route that runs straight from the start through each pass-by point to the end, its length
// measured along the earth and its time at 40 km/h.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private static final double METERS_PER_SECOND = 40 / 3.6;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<LatLng> nodes = new ArrayList<>();
        nodes.add(option.mFrom.mLocation);
        for (PlanNode node : option.mPassBy) {
            nodes.add(node.mLocation);
        }
        nodes.add(option.mTo.mLocation);
        List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
        double distance = 0;
        for (int i = 1; i < nodes.size(); i++) {
            List<LatLng> wayPoints = new ArrayList<>();
            wayPoints.add(nodes.get(i - 1));
            wayPoints.add(nodes.get(i));
            steps.add(new DrivingRouteLine.DrivingStep(wayPoints));
            distance += DistanceUtil.getDistance(nodes.get(i - 1), nodes.get(i));
        }
        final DrivingRouteResult result = new DrivingRouteResult(Collections.singletonList(
                new DrivingRouteLine(steps, (int) Math.round(distance), (int) Math.round(distance / METERS_PER_SECOND))));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /**
     * No answer is delivered after this.
     */
    public void destroy() {
        mListener = null;
    }
}
