// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.IBNRoutePlanManager (the SDK is
// not available here): plans a route for turn-by-turn navigation.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {

    void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);

    void removeRequestByHandler(Handler handler);
}
