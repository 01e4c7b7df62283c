/*
 * Holds one fence vertex and turns it into a Baidu map LatLng, passing latitude first.
 */
package com.fennovel.app.entitys;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 坐标实体类
 *
 */
public class GeomPoint implements Serializable {
    public double lng;// 经度
    public double lat;// 纬度

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}
