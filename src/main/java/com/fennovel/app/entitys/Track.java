/*
 * One track point with its coordinates, heading, speed, times and address. The helpers turn raw
 * fields into a map coordinate, a position-type test and a localized speed label built through
 * LanguageUtil.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.map.MyLatLng;

import java.io.Serializable;

public class Track implements Serializable {

    public double lat;
    public double lng;
    public int direction;
    /**
     * -1 marks a missing speed, which getSpeed detects as negative.
     */
    public double gpsSpeed = -1;
    public String gpsTime = "";
    public String posType = "";
    public String speedType = "0";
    public int enabledFlag;
    public String precision;
    public String startTime;
    public String endTime;
    public String durSecond;

    public String addr = "";

    public String posMethod = "";

    public MyLatLng myLatLng() {
        // Either coordinate being exactly 0 returns null instead of a point.
        if (lat == 0 || lng == 0) return null;
        return new MyLatLng(lat, lng);
    }

    public boolean getPosMethod() {
        if (TextUtils.isEmpty(posType))
            return false;
        // posType is parsed as a float, so "4" and "4.0" both give true, and non-numeric text
        // throws.
        return Float.parseFloat(posType) == 4;
    }
    public String getSpeed() {
        // Type "0" formats gpsSpeed, or gives the "common_no" text when it is negative. Types 1 to
        // 3 map to labels, and any other type returns "".
        if (this.speedType.equals("0")) {
            if (gpsSpeed < 0)
                return LanguageUtil.getInstance().getString("common_no");
            else
                return String.format(LanguageUtil.getInstance().getString("item_distance_text"), gpsSpeed);
        } else {
            String title ="";
            switch (this.speedType) {

                case "1":
                    title = LanguageUtil.getInstance().getString("common_normal");
                    break;
                case "2":
                    title = LanguageUtil.getInstance().getString("common_faster");
                    break;
                case  "3":
                    title =  LanguageUtil.getInstance().getString("common_no");
                    break;
            }
            return title;
        }
    }

}
