// Stand-in for the Baidu navigation SDK's com.baidu.navisdk.adapter.BNRoutePlanNode (the SDK is not
// available here): a navigation start or end point; the stand-in engine plans no real route, so
// nothing of it is kept.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, int coordinateType) {
    }
}
