/*
 * One track point whose coordinates, speed and direction are kept as strings. Its helpers parse
 * these leniently, turning bad text into 0, and can build a map position.
 */
package com.fennovel.app.entitys;

import com.fennovel.map.MyLatLng;

public class AchievePointBean {
    public String lng;
    public String lat;
    public String gate_time;
    public int posType;//定位类型 0:普通GPS,1:gps和wifi,2:gps和基站,3:仅仅wifi,4:仅仅基站,5:manual上传
    public String gpsSpeed;
    public String direction;
    public String posMethod;
    public String gpsInfo;

    /**
     * True only when posType is 4; every other value gives false.
     */
    public boolean getPosMethod(){
        if(posType == 4){
            return true;
        }
        return false;
    }

    public int getDirection(){
        try {
            // "90" gives 90, while null or non-numeric text such as "90.5" gives 0.
            return Integer.valueOf(direction);
        }catch (Exception e){
            return 0;
        }
    }

    public float latitudeAsDouble() {
        try {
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
        // Null when either coordinate parses to 0, which also covers null or unparsable text.
        if (longitudeAsDouble() == 0 || latitudeAsDouble() == 0)
            return null;
        return new MyLatLng(latitudeAsDouble(), longitudeAsDouble());
    }
}
