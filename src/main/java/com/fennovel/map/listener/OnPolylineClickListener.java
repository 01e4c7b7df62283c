/*
 * Map polyline click callback that adds nothing to the Baidu map interface.
 */
package com.fennovel.map.listener;

import com.baidu.mapapi.map.BaiduMap;

public interface OnPolylineClickListener extends BaiduMap.OnPolylineClickListener {

}
