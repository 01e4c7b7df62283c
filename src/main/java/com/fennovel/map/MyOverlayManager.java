/*
 * Puts a set of overlays on the map and takes them off again. A subclass supplies overlay options
 * through getOverlayOptions. addToMap first removes what it added before, then turns each option
 * into an overlay. It keeps the options and the resulting overlays in two parallel lists, and
 * removeFromMap clears both together. zoomToSpan reads the overlay list, so it only has an effect
 * after addToMap.
 */
package com.fennovel.map;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnPolylineClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class MyOverlayManager implements OnMarkerClickListener, OnPolylineClickListener {

    protected Map mMap;
    /**
     * overlay选项列表
     */
    protected List<MyOverlayOptions> mOverlayOptionList = null;
    protected List<MyOverlay> mOverlayList = null;


    public MyOverlayManager(Map map) {
        mMap = map;
        if (mOverlayOptionList == null) {
            mOverlayOptionList = new ArrayList<>();
        }
        if (mOverlayList == null){
            mOverlayList = new ArrayList<>();
        }
    }


    /**
     * 设置标注信息
     */
    public abstract List<MyOverlayOptions> getOverlayOptions();


    /**
     * 将所有Overlay 添加到地图上
     */
    public void addToMap() {
        if (mMap.getMainMap() == null) {
            return;
        }

        // Removing first stops repeated calls from stacking duplicate overlays. It also empties
        // the option list, so only the freshly supplied options get added.
        removeFromMap();
        // getOverlayOptions runs twice, once for the null check and once for the items, so a
        // subclass should return the same content each time.
        if (getOverlayOptions() != null) {
            mOverlayOptionList.addAll(getOverlayOptions());
        }

        for (MyOverlayOptions option : mOverlayOptionList) {
            MyOverlay myOverlay = new MyOverlay(mMap.getMainMap().addOverlay(option.mOverlayOptions));
            mOverlayList.add(myOverlay);

        }

    }

    /**
     * 将所有Overlay 从 地图上消除
     */
    public final void removeFromMap() {

        if (mMap.getMainMap() == null) {
            return;
        }
        // Both lists are cleared only when overlays exist.
        if (!mOverlayList.isEmpty()) {
            for (MyOverlay myOverlay : mOverlayList) {
                myOverlay.mOverlay.remove();
            }
            mOverlayOptionList.clear();
            mOverlayList.clear();
        }
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内
     * <p>
     * 注： 该方法只对Marker类型的overlay有效
     */
    public void zoomToSpan() {
        if (mMap.getMainMap() == null) {
            return;
        }

        if (mOverlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MyOverlay overlay : mOverlayList) {
                // Only markers add points to the bounds; polylines and other overlays are ignored.
                if (overlay.mOverlay instanceof Marker) {
                    builder.include(((Marker) overlay.mOverlay).getPosition());
                }
            }
            mMap.getMainMap().setMapStatus(MapStatusUpdateFactory
                    .newLatLngBounds(builder.build()));
        }
    }


}
