/*
 * Turns recorded track points into a driving route. It asks the Baidu route planner for a drive
 * from the first point to the last, passing through the points in between, and hands the result to
 * a listener. drivingSearch stores the tracks, start, end and conversion flag, then starts the
 * search. The planner then calls onGetDrivingRouteResult, which reads that stored state, so
 * drivingSearch must run first. On a successful search the route's way points are used; otherwise
 * the recorded points are. Each point gets a heading toward the next before the listener is
 * called.
 */
package com.fennovel.app.modules.device;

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
import com.fennovel.app.entitys.MyAngleLatLng;
import com.fennovel.app.entitys.Track;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyLatLngAngle;

import java.util.ArrayList;
import java.util.List;

public class MyTrackManager implements OnGetRoutePlanResultListener {

    /**
     * Copy of the tracks from the latest drivingSearch call, read by the fallback branch when the
     * search fails.
     */
    private List<Track> pTracks;
    /**
     * Passed through unchanged to the listener together with vTime.
     */
    private List<Track> vTracks;

    private int vTime;

    public interface OnTrackDrivingSearchListener {
        /**
         * drivingList is gathered from each point's myLatLngList, and points holds one entry per
         * route point in order.
         */
        void onTrackDrivingSearch(List<MyLatLng> drivingList, List<MyLatLng> points, List<Track> vTracks, int vTime);
    }

    private OnTrackDrivingSearchListener onTrackDrivingSearchListener;
    private RoutePlanSearch mSearch;    // 搜索模块，也可去掉地图模块独立使用

    /**
     * Registers this object as the planner's listener, so every driving result for this search
     * object comes back to onGetDrivingRouteResult.
     */
    public MyTrackManager(List<Track> vTracks, int vTime , OnTrackDrivingSearchListener onTrackDrivingSearchListener) {
        this.vTracks = vTracks;
        this.vTime = vTime;
        this.onTrackDrivingSearchListener = onTrackDrivingSearchListener;
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

    }

    /**
     * Only driving results are handled; the other route types are left empty.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        List<MyLatLngAngle> temp = new ArrayList<>();
        // Rebuilt on every result, so points from an earlier search are not carried over.
        mPoints = new ArrayList<>();
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            MyLatLngAngle myLatLngAngle1 = new MyLatLngAngle();
            // The stored start point opens the list, so the route begins exactly where the first
            // track does.
            myLatLngAngle1.mLatLng = start.mLatLng;
            temp.add(myLatLngAngle1);

            // Only the first route line is used, even when the planner offers alternatives.
            List<DrivingRouteLine.DrivingStep> list = drivingRouteResult.getRouteLines().get(0).getAllStep();
            for (int j = 0; j < list.size(); j++) {
                List<LatLng> xs = list.get(j).getWayPoints();
                if (xs != null) {
                    for (int i = 0; i < xs.size(); i++) {
                        // skip points equal to the last added one or to the next way point
                        if (temp.size() > 0 && temp.get(temp.size() - 1).mLatLng.latitude == xs.get(i).latitude
                                && temp.get(temp.size() - 1).mLatLng.longitude == xs.get(i).longitude) {
                            continue;
                        }
                        if (i < xs.size() - 1
                                && xs.get(i).latitude == xs.get(i + 1).latitude
                                && xs.get(i).longitude == xs.get(i + 1).longitude) {
                            continue;
                        }
                        MyLatLngAngle myLatLngAngle3 = new MyLatLngAngle();
                        myLatLngAngle3.mLatLng = xs.get(i);
                        temp.add(myLatLngAngle3);
                    }
                }
            }
            if (temp.size() > 2) {
                // Drops the first way point after start, for example [S, a, b, E] becomes [S, b,
                // E]; lists of two points or fewer are kept whole.
                temp.remove(1);
            }
            // Appends the stored end when the last point's latitude or longitude differs from it,
            // so the sequence closes on the requested end point.
            if (temp.size() > 0 && temp.get(temp.size() - 1).mLatLng.latitude != end.mLatLng.latitude
                    || temp.get(temp.size() - 1).mLatLng.longitude != end.mLatLng.longitude) {
                MyLatLngAngle myLatLngAngle2 = new MyLatLngAngle();
                myLatLngAngle2.mLatLng = end.mLatLng;
                temp.add(myLatLngAngle2);
            }
        } else {

            // In the fallback, every track is converted when isGpsConversion is set.
            for (int i = 0; i < pTracks.size(); i++) {

                MyLatLngAngle myLatLngAngle = new MyLatLngAngle();
                MyLatLng myLatLng = new MyLatLng(pTracks.get(i).lat, pTracks.get(i).lng);
                if (isGpsConversion) {
                    myLatLng = myLatLng.gpsConversion(myLatLng);
                }
                myLatLngAngle.mLatLng = myLatLng.mLatLng;

                temp.add(myLatLngAngle);
            }
        }
        for (int i = 0; i < temp.size(); i++) {
            mPoints.add(new MyLatLng(temp.get(i).mLatLng));
            if (i < temp.size() - 1) {
                // Note that MyAngleLatLng takes longitude first, then latitude.
                MyAngleLatLng fromLatLng = new MyAngleLatLng(temp.get(i).mLatLng.longitude, temp.get(i).mLatLng.latitude);
                MyAngleLatLng toLatLng = new MyAngleLatLng(temp.get(i + 1).mLatLng.longitude, temp.get(i + 1).mLatLng.latitude);
                // Stores on point i the angle from it to point i + 1; the last point has no
                // successor and gets no angle here.
                double angle = fromLatLng.getAngle(fromLatLng, toLatLng);
                temp.get(i).angle = (float) angle;
                MyLatLng aLatLng = new MyLatLng(temp.get(i).mLatLng);
                MyLatLng bLatLng = new MyLatLng(temp.get(i + 1).mLatLng);
                if (i == temp.size() - 2) {
                    vTracks.size();
                }
            } else {
                // The last point gets an empty list because no segment follows it.
                temp.get(i).myLatLngList = new ArrayList<>();
            }
        }
        List<MyLatLng> all = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            // Skips points whose myLatLngList was never set.
            if (temp.get(i).myLatLngList != null) {
                all.addAll(temp.get(i).myLatLngList);
            }
        }
        // The listener may have been cleared by stop or destroy, in which case the result is
        // dropped.
        if (onTrackDrivingSearchListener != null) {
            onTrackDrivingSearchListener.onTrackDrivingSearch(all, mPoints, vTracks, vTime);
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }


    private MyLatLng start;
    private MyLatLng end;
    private boolean isGpsConversion;
    private List<MyLatLng> mPoints;

    /**
     * Needs at least one track: an empty list fails at get(0). With a single track, start and end
     * are the same point and no way points are added.
     */
    public void drivingSearch(List<Track> pTracks, boolean isGpsConversion) {
        // Copies the list so later changes to the caller's list do not affect the fallback branch.
        this.pTracks = new ArrayList<>(pTracks);
        this.isGpsConversion = isGpsConversion;
        start = new MyLatLng(pTracks.get(0).lat, pTracks.get(0).lng);
        end = new MyLatLng(pTracks.get(pTracks.size() - 1).lat, pTracks.get(pTracks.size() - 1).lng);

        // Start, end and way points are converted the same way, so every point the planner sees
        // uses one coordinate system.
        if (isGpsConversion) {
            start = start.gpsConversion(start);
            end = end.gpsConversion(end);
        }

        PlanNode stNode = PlanNode.withLocation(start.mLatLng);
        PlanNode enNode = PlanNode.withLocation(end.mLatLng);
        List<PlanNode> wNodes = new ArrayList<>();
        // Only the inner tracks become way points: with four tracks, indices 1 and 2 are passed
        // through; with two tracks there are none.
        for (int i = 1; i <pTracks.size() - 1; i++) {
            MyLatLng myLatLng = new MyLatLng(pTracks.get(i).lat, pTracks.get(i).lng);
            if (isGpsConversion) {
                myLatLng = myLatLng.gpsConversion(myLatLng);
            }
            wNodes.add(PlanNode.withLocation(myLatLng.mLatLng));
        }
        // Without inner tracks the search is sent without passBy.
        if (wNodes.size() > 0) {
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode).passBy(wNodes).to(enNode));
        } else {
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode).to(enNode));
        }
    }

    /**
     * Detaches the listener so pending results are ignored; the search object itself is kept.
     */
    public void stop() {
        onTrackDrivingSearchListener = null;
    }

    /**
     * Also releases the route search object, unlike stop.
     */
    public void destroy() {
        onTrackDrivingSearchListener = null;
        if (mSearch != null) {
            mSearch.destroy();
        }
    }
}
