/*
 * Track data for one date: points, geozone maps and a lastLocus flag stored as text.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TrackGeom implements Serializable {

    public List<Track> points;
    public List<Map<String, String>> geozones;
    public String date;
    public String lastLocus;

    /**
     * True only for "true" in any letter case, such as "TRUE". Null, empty or any other text gives
     * false.
     */
    public boolean getLastLastcus(){
        if(TextUtils.isEmpty(lastLocus))return false;
        return lastLocus.equalsIgnoreCase("true");
    }

    /**
     * The output leaves out lastLocus.
     */
    @Override
    public String toString() {
        return "TrackGeom{" +
                "points=" + points +
                ", geozones=" + geozones +
                ", date=" + date +
                '}';
    }
}
