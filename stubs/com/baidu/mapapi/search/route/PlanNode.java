// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.PlanNode (the SDK is not
// available here): a route start, end or pass-by point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

    final LatLng mLocation;

    private PlanNode(LatLng location) {
        mLocation = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
