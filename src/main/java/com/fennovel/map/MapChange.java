package com.fennovel.map;

import com.baidu.mapapi.map.MapStatus;

/**
 * The map's camera after a change, handed to OnMapStatusChangeCallBack.
 */
public class MapChange {

    public MapStatus mMapStatus;

    public MapChange(MapStatus mapStatus) {
        mMapStatus = mapStatus;
    }
}
