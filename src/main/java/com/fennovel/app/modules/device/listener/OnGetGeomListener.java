/*
 * Callback contract that hands implementers a list of Geom entities.
 */
package com.fennovel.app.modules.device.listener;

import com.fennovel.app.entitys.Geom;

import java.util.List;

/**
 *功      能：电子围栏回调接口
 */
public interface OnGetGeomListener {
    void onGeomList(List<Geom> geomList);
}
