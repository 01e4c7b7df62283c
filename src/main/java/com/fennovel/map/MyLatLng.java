package com.fennovel.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.Serializable;

/**
 * A point on the map (Baidu coordinates unless converted), wrapping a Baidu LatLng, with the extra
 * track data the screens carry along: heading, accuracy, address and the index of the track it
 * belongs to.
 */
public class MyLatLng implements Serializable {

    public double latitude;
    public double longitude;
    /**
     * Built once in the constructor; changing latitude or longitude later does not update it.
     */
    public LatLng mLatLng;
    public String address;
    public int angle;
    public int precision;
    public int trackIndex;

    public MyLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        mLatLng = new LatLng(latitude, longitude);
    }

    public MyLatLng(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    /**
     * A GPS (WGS-84) position, as the devices report it, in the map's Baidu coordinates; a new
     * object.
     */
    public MyLatLng gpsConversion(MyLatLng gps) {
        // Uses only gps's latitude and longitude, not this object's; address, angle, precision and
        // track index are not carried over.
        return new MyLatLng(new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(gps.latitude, gps.longitude)).convert());
    }

    /**
     * The inverse of gpsConversion: the GPS position whose conversion lands on this Baidu point,
     * found by taking back the offset the conversion adds (twice, which leaves well under a metre).
     */
    public MyLatLng convertBaiduToGPS(MyLatLng baidu) {
        double lat = baidu.latitude;
        double lng = baidu.longitude;
        // Start at the Baidu point b; each pass subtracts how far the conversion of the current
        // guess misses b. If the offset were a constant d, one pass would give b - d exactly; the
        // second pass takes up the small change of the offset over that distance.
        for (int i = 0; i < 2; i++) {
            MyLatLng converted = gpsConversion(new MyLatLng(lat, lng));
            lat -= converted.latitude - baidu.latitude;
            lng -= converted.longitude - baidu.longitude;
        }
        // The result carries no address, angle, precision or track index.
        return new MyLatLng(lat, lng);
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Returns this so it can be chained.
     */
    public MyLatLng setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
        return this;
    }
}
