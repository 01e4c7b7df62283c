// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.IBNRoutePlanManager (the SDK is
// not available here): plans a route for turn-by-turn navigation.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {

    int MSG_NAVI_ROUTE_PLAN_START = 1000;
    int MSG_NAVI_ROUTE_PLAN_SUCCESS = 1002;
    int MSG_NAVI_ROUTE_PLAN_TO_NAVI = 8000;

    void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);

    void removeRequestByHandler(Handler handler);
}
