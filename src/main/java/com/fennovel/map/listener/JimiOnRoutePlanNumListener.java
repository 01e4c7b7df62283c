/*
 * Callback for route planning, giving total distance and time or failure.
 */
package com.fennovel.map.listener;

public interface JimiOnRoutePlanNumListener {
    // 算路成功，参数：总距离、总时间
    void onRoutePlanNum(double distance, double time);

    // 算路失败
    void onError();
}
