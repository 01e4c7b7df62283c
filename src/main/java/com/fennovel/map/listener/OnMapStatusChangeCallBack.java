package com.fennovel.map.listener;

import com.fennovel.map.MapChange;

/**
 * Called as the map's camera moves or zooms.
 */
public interface OnMapStatusChangeCallBack {
    void onMapStatusChangeStart(MapChange change);

    /**
     * Called repeatedly between start and finish while the camera moves.
     */
    void onMapStatusChange(MapChange change);

    void onMapStatusChangeFinish(MapChange change);
}
