/*
 * Draws the result of a driving route search on the map held in mMap and reports the route's size.
 * RoutePlanManager runs the search and calls back onGetDrivingRoute or onError. Marker icons and
 * the listener should be set before the result arrives. Those already set are used, and a missing
 * listener is skipped.
 */
package com.fennovel.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.fennovel.map.listener.JimiOnRoutePlanNumListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans a driving route (RoutePlanManager) and draws it on the map: the line, a start and an end
 * marker, the camera fitted to both ends. The listener gets the length in km and the driving time
 * in minutes, or onError.
 */
public class DrivingToMap extends RoutePlanManager {

    private final Map mMap;
    private MyBitmapDescriptor mStartDescriptor;
    private MyBitmapDescriptor mEndDescriptor;
    private JimiOnRoutePlanNumListener mOnRoutePlanNumListener;

    public DrivingToMap(Map map) {
        super(RoutePlanSearch.newInstance());
        mMap = map;
    }

    public void setBitmapDescriptor(MyBitmapDescriptor start, MyBitmapDescriptor end) {
        mStartDescriptor = start;
        mEndDescriptor = end;
    }

    public void setOnRoutePlanNumListener(JimiOnRoutePlanNumListener listener) {
        mOnRoutePlanNumListener = listener;
    }

    @Override
    protected void onGetDrivingRoute(DrivingRouteResult drivingRouteResult) {
        // Only the first route line the search returns is drawn and reported.
        DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);
        List<MyLatLng> points = new ArrayList<>();
        // The route's points are collected step by step in order, so the polyline follows the
        // road; steps without way points add nothing.
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            if (step.getWayPoints() != null) {
                for (LatLng latLng : step.getWayPoints()) {
                    points.add(new MyLatLng(latLng));
                }
            }
        }
        mMap.addPolyline(new MyPolylineOptions().width(8).color(0xFF3A8AFF).addAll(points));
        mMap.addMarker(new MyMarkerOptions().position(startLatLng).icon(mStartDescriptor));
        mMap.addMarker(new MyMarkerOptions().position(endLatLng).icon(mEndDescriptor));
        // The camera frames only the start and end points, so parts of a winding route can fall
        // outside the view.
        mMap.animateCamera(new MyCameraUpdate().newLatLngBounds(new MyLatLngBounds(startLatLng, endLatLng)));
        if (mOnRoutePlanNumListener != null) {
            // Distance arrives in metres and duration in seconds, so 12500 and 1800 are reported
            // as 12.5 km and 30.0 minutes.
            mOnRoutePlanNumListener.onRoutePlanNum(routeLine.getDistance() / 1000.0, routeLine.getDuration() / 60.0);
        }
    }

    @Override
    protected void onError() {
        if (mOnRoutePlanNumListener != null) {
            mOnRoutePlanNumListener.onError();
        }
    }
}
