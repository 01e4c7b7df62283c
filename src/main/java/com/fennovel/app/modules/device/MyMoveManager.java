/*
 * Plans how a map marker moves from one position to the next by asking the map SDK for a driving
 * route between them. drivingSearch stores the two points and the stop listener. If the points are
 * more than 70 metres apart it starts an asynchronous route search; otherwise it tells the
 * listener to stop at the start point. onGetDrivingRouteResult turns the route's waypoints into a
 * de-duplicated point list that ends at the end point. startMove then gives each segment a heading
 * and intermediate points, and hands a configured HandlerMoveMarker to the result listener.
 */
package com.fennovel.app.modules.device;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.fennovel.app.common.MoveSpeed;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.MyAngleLatLng;
import com.fennovel.map.Map;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLatLngAngle;

import java.util.ArrayList;
import java.util.List;

public class MyMoveManager implements OnGetRoutePlanResultListener {
    private OnGetDrivingRouteResultListener onGetDrivingRouteResultListener;
    private RoutePlanSearch mSearch;
    //起点
    private MyLatLng startlatLng;
    //终点
    private MyLatLng endlatLng;
    private Device device;
    private Marker marker;
    private Device mCurrentDevice;
    private Map mMap;
    private HandlerMoveMarker.OnStopMarkerLsitener onStopMarkerLsitener;
    private HandlerMoveMarker handlerMoveMarker;

    MyMoveManager(Map map, Marker marker, Device device, Device mCurrentDevice, OnGetDrivingRouteResultListener onGetDrivingRouteResultListener) {
        this.mMap = map;
        this.marker = marker;
        this.device = device;
        this.mCurrentDevice = mCurrentDevice;
        this.onGetDrivingRouteResultListener = onGetDrivingRouteResultListener;
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    public void drivingSearch(MyLatLng startlatLng, MyLatLng endlatLng, HandlerMoveMarker.OnStopMarkerLsitener onStopMarkerLsitener, int travelType) {
        this.startlatLng = startlatLng;
        this.endlatLng = endlatLng;
        this.onStopMarkerLsitener = onStopMarkerLsitener;
        // Points 70 metres apart or closer skip the search; for example, a latitude difference of
        // 0.0005 degrees gives about 55.7 metres, so the listener is told to stop at once.
        if (lantitudeLongitudeDist(startlatLng, endlatLng) > 70) {
            // 设置起终点信息
            PlanNode from = PlanNode.withLocation(startlatLng.mLatLng);
            PlanNode to = PlanNode.withLocation(endlatLng.mLatLng);
            mSearch.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
        } else {
            onStopMarkerLsitener.stopMarker(device.imei, startlatLng, true, false);
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        List<MyLatLngAngle> pointList = new ArrayList<>();
        // If the search fails, stopMarker is called and the empty list still goes on to startMove
        // below.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            onStopMarkerLsitener.stopMarker(device.imei, startlatLng, true, false);
        } else {
            //添加起点
            MyLatLngAngle myLatLngAngle = new MyLatLngAngle();
            myLatLngAngle.mLatLng = startlatLng.mLatLng;
            pointList.add(myLatLngAngle);
            // Only the first route line the search returns is used.
            DrivingRouteLine result = drivingRouteResult.getRouteLines().get(0);
            // A route distance above 1600 stops at the start point instead of animating.
            if (result.getDistance() > 1600) {
                onStopMarkerLsitener.stopMarker(device.imei, startlatLng, true, false);
                return;
            }
            List<DrivingRouteLine.DrivingStep> drivingSteps = result.getAllStep();
            for (int i = 0; i < drivingSteps.size(); i++) {
                List<LatLng> latLngs = drivingSteps.get(i).getWayPoints();
                // Steps without waypoints add nothing.
                if (latLngs == null) {
                    continue;
                }
                for (int x = 0; x < latLngs.size(); x++) {
                    // Skips a waypoint that equals the last point already added, including one
                    // that repeats the end of the previous step.
                    if (pointList.size() > 0 &&
                            pointList.get(pointList.size() - 1).mLatLng.latitude == latLngs.get(x).latitude &&
                            pointList.get(pointList.size() - 1).mLatLng.longitude == latLngs.get(x).longitude) {
                        continue;
                    }
                    // In a run of equal waypoints, only the last one is considered, so the earlier
                    // copies are dropped.
                    if (x < latLngs.size() - 1 && latLngs.get(x).latitude == latLngs.get(x + 1).latitude && latLngs.get(x).longitude == latLngs.get(x + 1).longitude) {
                        continue;
                    }
                    MyLatLngAngle myLatLngAngle1 = new MyLatLngAngle();
                    myLatLngAngle1.mLatLng = latLngs.get(x);
                    pointList.add(myLatLngAngle1);
                }
            }
            // With more than two points, the one at index 1 (the first waypoint after the start)
            // is removed; for example, [start, w1, w2] becomes [start, w2].
            if (pointList.size() > 2) {
                pointList.remove(1);
            }
            // The list always holds the start point here, so the end point is appended unless the
            // last point already equals it in both coordinates.
            if ((pointList.size() > 0 && pointList.get(pointList.size() - 1).mLatLng.latitude != endlatLng.mLatLng.latitude) ||
                    pointList.get(pointList.size() - 1).mLatLng.longitude != endlatLng.mLatLng.longitude) {
                MyLatLngAngle myLatLngAngle1 = new MyLatLngAngle();
                myLatLngAngle1.mLatLng = endlatLng.mLatLng;
                pointList.add(myLatLngAngle1);
            }
        }
        startMove(pointList);
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }


    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    private void getDrivingError(List<MyLatLngAngle> pointList) {
        MyLatLngAngle myLatLngAngle1 = new MyLatLngAngle();
        myLatLngAngle1.mLatLng = startlatLng.mLatLng;
        MyLatLngAngle myLatLngAngle2 = new MyLatLngAngle();
        myLatLngAngle2.mLatLng = endlatLng.mLatLng;
        pointList.add(myLatLngAngle1);
        pointList.add(myLatLngAngle2);
    }

    private void startMove(List<MyLatLngAngle> pointList) {
        //计算每段的方向角和中间插值点
        for (int x = 0; x < pointList.size(); x++) {
            // Every point except the last gets a heading toward the next point and a list of
            // intermediate points; the last gets an empty list.
            if (x < pointList.size() - 1) {
                MyAngleLatLng myAngleLatLng1 = new MyAngleLatLng
                        (pointList.get(x).mLatLng.longitude, pointList.get(x).mLatLng.latitude);
                MyAngleLatLng myAngleLatLng2 = new MyAngleLatLng
                        (pointList.get(x + 1).mLatLng.longitude, pointList.get(x + 1).mLatLng.latitude);
                // MyAngleLatLng takes longitude first, then latitude.
                pointList.get(x).angle = (float) myAngleLatLng1.getAngle(myAngleLatLng1, myAngleLatLng2);
                // The step size is 1e-05, and the heading is truncated to an int before it is
                // passed on.
                List<MyLatLng> latLngList = MoveSpeed.calcMoveContinuityPoint(new MyLatLng(pointList.get(x).mLatLng), new MyLatLng(pointList.get(x + 1).mLatLng), 1e-05, (int) pointList.get(x).angle);
                // A null result becomes an empty list, so each point's myLatLngList is non-null
                // when the points reach HandlerMoveMarker.
                pointList.get(x).myLatLngList = latLngList == null ? new ArrayList<MyLatLng>() : latLngList;
            } else {
                pointList.get(x).myLatLngList = new ArrayList<MyLatLng>();
            }
        }
        // The marker, map, devices, end point and stop listener all go into one HandlerMoveMarker
        // with a total duration of 19.
        handlerMoveMarker = new HandlerMoveMarker().setMarker(marker).setMap(mMap).setCurrentDevice(mCurrentDevice).setPoints(pointList)
                .setDevice(device).setEndlatLng(endlatLng).setOnStopMarkerLsitener(onStopMarkerLsitener)
                .setTotalDuration(19);
        // The listener is null after stopMove, so a result that arrives later builds the mover but
        // does not hand it out.
        if (onGetDrivingRouteResultListener != null) {
            onGetDrivingRouteResultListener.getDrivingRouteResult(handlerMoveMarker);
        }
    }

    public void stopMove() {
        // Clearing the listener first keeps a search still in flight from delivering a new mover.
        onGetDrivingRouteResultListener = null;
        if (handlerMoveMarker != null) {
            handlerMoveMarker.stopMove();
        }
    }

    public HandlerMoveMarker getHandlerMoveMarker() {
        return handlerMoveMarker;
    }

    /**
     * Destroys the route search, then stops any running movement.
     */
    public void destroy() {
        if (mSearch != null) {
            mSearch.destroy();
        }
        stopMove();
    }

    /**
     * Haversine great-circle distance using an earth radius of 6378.137 km. It returns metres,
     * after rounding the kilometre value to four decimals (0.1 m).
     */
    private double lantitudeLongitudeDist(MyLatLng point1, MyLatLng point2) {
        double EARTH_RADIUS = 6378.137;
        double radLat1 = rad(point1.latitude);
        double radLat2 = rad(point2.latitude);
        double a = radLat1 - radLat2;
        double b = rad(point1.longitude) - rad(point2.longitude);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000d) / 10000d;
        s = s * 1000;
        return s;
    }

    private double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Receives the configured HandlerMoveMarker once a route has been turned into points.
     */
    public interface OnGetDrivingRouteResultListener {
        void getDrivingRouteResult(HandlerMoveMarker handlerMoveMarker);
    }
}
