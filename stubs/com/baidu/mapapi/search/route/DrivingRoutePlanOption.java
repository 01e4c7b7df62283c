// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRoutePlanOption (the SDK
// is not available here): the start, pass-by points and end of a driving search.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {

    PlanNode mFrom;
    PlanNode mTo;
    List<PlanNode> mPassBy = new ArrayList<>();

    public DrivingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }

    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        mPassBy = passBy;
        return this;
    }
}
