// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteResult (the SDK is
// not available here): the routes a driving search found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

    final List<DrivingRouteLine> mRouteLines;

    DrivingRouteResult(List<DrivingRouteLine> routeLines) {
        mRouteLines = routeLines;
        error = ERRORNO.NO_ERROR;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
