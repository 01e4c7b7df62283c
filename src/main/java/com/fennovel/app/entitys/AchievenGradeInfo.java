/*
 * One graded driving event with its location, time and deducted score, plus a list of score
 * details. getStatusName turns the numeric alarmType into a localized label built from string
 * resources. The coordinate helpers parse lat and lng leniently so the event can be placed on a
 * map.
 */
package com.fennovel.app.entitys;

import android.content.Context;
import android.os.Parcel;

import com.fennovel.app.R;
import com.fennovel.map.MyLatLng;

import java.io.Serializable;
import java.util.List;

public class AchievenGradeInfo implements Serializable {
    public String title;
    public String alarmType;
    public String deScore;//扣分
    public String index;
    public String lat;
    public String lng;
    public String postTime;
    public String statusName;
    public String addr;
    public String alarmValue;

    public List<AchieveScoreInfo> deScoreInfoList;

    public String getStatusName(Context context) {
        // Integer.parseInt throws NumberFormatException on null or non-integer text such as "1.0".
        // Codes 1 to 8 join an event-specific string (7 uses achieve_satt, 8 uses achieve_roll) to
        // the shared achieve_car_alarm string, and any other code returns an empty string.
        switch (Integer.parseInt(alarmType)) {
            case 1:
                return context.getString(R.string.achieve_acce) + context.getString(R.string.achieve_car_alarm);
            case 2:
                return context.getString(R.string.achieve_dece) + context.getString(R.string.achieve_car_alarm);
            case 3:
                return context.getString(R.string.achieve_lane) + context.getString(R.string.achieve_car_alarm);
            case 4:
                return context.getString(R.string.achieve_turn) + context.getString(R.string.achieve_car_alarm);
            case 5:
                return context.getString(R.string.achieve_coll) + context.getString(R.string.achieve_car_alarm);
            case 6:
                return context.getString(R.string.achieve_stab) + context.getString(R.string.achieve_car_alarm);
            case 7:
                return context.getString(R.string.achieve_satt) + context.getString(R.string.achieve_car_alarm);
            case 8:
                return context.getString(R.string.achieve_roll) + context.getString(R.string.achieve_car_alarm);
        }
        return "";
    }

    /**
     * Fills nine string fields from a Parcel in the order alarmType, deScore, index, lat, lng,
     * postTime, statusName, addr, title, so any writer must use the same order; alarmValue and
     * deScoreInfoList stay null.
     */
    protected AchievenGradeInfo(Parcel in) {
        this.alarmType = in.readString();
        this.deScore = in.readString();
        this.index = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.postTime = in.readString();
        this.statusName = in.readString();
        this.addr = in.readString();
        this.title = in.readString();
    }

    public float latitudeAsDouble() {
        try {
            // Null or unparsable lat yields 0, and longitudeAsDouble treats lng the same way.
            return Float.parseFloat(lat);
        } catch (Exception e) {
            return 0f;
        }
    }

    public float longitudeAsDouble() {
        try {
            return Float.parseFloat(lng);
        } catch (Exception e) {
            return 0f;
        }
    }

    public MyLatLng getMyLatLng(){
        // Null when either coordinate is 0, so an event at exactly zero latitude or longitude, or
        // with bad coordinate text, gets no position.
        if (longitudeAsDouble() == 0 || latitudeAsDouble() == 0)
            return null;
        return new MyLatLng(latitudeAsDouble(), longitudeAsDouble());
    }
}
