package com.fennovel.map;

import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLngBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds markers tagged with a key (extra "marker") and a value (extra "value"), and fits the camera
 * to the ones still on the map.
 */
public class MarkerManager {

    private final Map mMap;
    private final List<MyMarker> mMarkers = new ArrayList<>();

    public MarkerManager(Map map) {
        mMap = map;
    }

    /**
     * The icon's bottom centre sits on the point (anchor 0.5, 1.0).
     */
    public MyMarker addMarker(int resId, MyLatLng latLng, String key, Object value) {
        return addFormMap(new MyBitmapDescriptor(resId), latLng, 1.0f, key, value);
    }

    /**
     * anchorY is the part of the icon's height above the point (1 puts its bottom on the point).
     */
    public MyMarker addFormMap(MyBitmapDescriptor descriptor, MyLatLng latLng, float anchorY, String key, Object value) {
        MyMarker marker = mMap.addMarker(new MyMarkerOptions().position(latLng).icon(descriptor).anchor(0.5f, anchorY));
        // A null from the map is handed back as is, and nothing is tagged or tracked.
        if (marker == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("marker", key);
        // value must be Serializable or null; any other object fails this cast.
        bundle.putSerializable("value", (Serializable) value);
        marker.setExtraInfo(bundle);
        mMarkers.add(marker);
        return marker;
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Iterator<MyMarker> it = mMarkers.iterator(); it.hasNext(); ) {
            MyMarker marker = it.next();
            // Markers taken off by Map.clear are forgotten.
            if (marker.mMarker.isRemoved()) {
                it.remove();
            } else {
                builder.include(marker.mMarker.getPosition());
                any = true;
            }
        }
        // The camera moves only when at least one marker is left to fit and the map exists.
        if (any && !mMap.isNull()) {
            mMap.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
