/*
 * Runs a driving route search between two points and hands the result to subclass hooks. The
 * constructor registers this object as the search's result listener. searchRoutePlan records the
 * endpoints and starts the request. The SDK later calls onGetDrivingRouteResult, which checks that
 * the first route has at least two waypoints before calling onGetDrivingRoute, or calls onError
 * otherwise. Results for other travel modes are ignored and cannot be overridden.
 */
package com.fennovel.map;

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

import java.util.List;

public class RoutePlanManager implements OnGetRoutePlanResultListener {

    private RoutePlanSearch mSearch; // 路线规划检索模块

    public MyLatLng startLatLng;
    /**
     * Both endpoints hold the latest request's values, overwritten by each searchRoutePlan call,
     * so subclasses can read them in the hooks.
     */
    protected MyLatLng endLatLng;

    public RoutePlanManager(RoutePlanSearch search) {
        mSearch = search;
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 发起驾车路线规划
     */
    public void searchRoutePlan(MyLatLng startLatLng, MyLatLng endLatLng) {
        this.startLatLng = startLatLng;
        this.endLatLng = endLatLng;
        PlanNode stNode = PlanNode.withLocation(startLatLng.mLatLng);
        PlanNode enNode = PlanNode.withLocation(endLatLng.mLatLng);
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
    }


    /**
     * Final and empty, because only driving searches are issued here.
     */
    @Override
    public final void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public final void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public final void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public final void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // Only the first route line is examined, even when several come back.
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            //获取路线规划的线路
            List<DrivingRouteLine> lines = drivingRouteResult.getRouteLines();
            //获取第一条路径
            DrivingRouteLine routeLine = lines.get(0);
            //获取返回结果的列表
            List<DrivingRouteLine.DrivingStep> drivingSteps = routeLine.getAllStep();
            int total = 0;
            //遍历所有的经纬度点，累加
            for (int i = 0; i < drivingSteps.size(); i++) {
                // Counting stops once two points are found. For steps with 1, no, and 3 waypoints,
                // the total goes 1, 1, 4, and the loop breaks at the third step, so the route is
                // accepted.
                List<LatLng> points = drivingSteps.get(i).getWayPoints();
                if (points != null) {
                    total += points.size();
                }
                //达到2个点则退出
                if (total >= 2) {
                    break;
                }
            }
            //经纬度点少于2个则表示没有路由信息
            if (total < 2) {
                onError();
            } else {
                onGetDrivingRoute(drivingRouteResult);
            }

        } else {
            onError();
        }
    }

    /**
     * A hook with no default action; override it to react to failed searches or routes with too
     * few points.
     */
    protected void onError() {
    }

    protected void onGetDrivingRoute(DrivingRouteResult drivingRouteResult) {
    }


    @Override
    public final void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public final void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Destroys the wrapped search object; nothing here recreates it, so this should be the last
     * call on the manager.
     */
    public void destroy() {
        if (mSearch != null) {
            mSearch.destroy();
        }
    }
}
