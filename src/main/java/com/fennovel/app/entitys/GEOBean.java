/*
 * Holds a geofence definition: its id and name, shape points, radius, map type and scale, alarm
 * parameters, entry and exit delays and configured devices. Helpers parse the string fields into a
 * type check and integer delays.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 坐标实体类
 *
 */
public class GEOBean implements Serializable {

    public String fenceId;//geo id
    public String fenName;// geo 防区的名字
    public String fenceType;
    public AlarmParam alarmParam;
    public String radius;// 半径
    public String mapType;// 获取的地图类型 google baidu
    public String scale;// 缩放级别 百度地图使用
    public String addr;// 地址
    public List<GeomPoint> points;// 列表
    public String delayIn;
    public String delayOut;
    public String type;
    public List<SignDevice> configureList;

    public boolean getFenceType() {
        if (TextUtils.isEmpty(fenceType)) return false;
        // True only when fenceType parses to 8, e.g. "8" or "8.0"; null or empty gives false, and
        // non-numeric text throws.
        return Float.parseFloat(fenceType) == 8.0;
    }

    public int getDelayIn() {
        // A null or empty delay is 0; otherwise it must be integer text, e.g. "10" gives 10.
        if (TextUtils.isEmpty(delayIn)) {
            return 0;
        } else {
            return Integer.parseInt(delayIn);
        }
    }

    public int getDelayOut() {
        if (TextUtils.isEmpty(delayOut)) {
            return 0;
        } else {
            return Integer.parseInt(delayOut);
        }
    }
}
