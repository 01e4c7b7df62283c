package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One trip of a route: times, GPS start and end points (as text), addresses ("" until looked
 * up), distance in metres, OBD mileage in km, and the driving score.
 */
public class Segment implements Serializable {
    public String startTime;
    public String endTime;
    public String startLat;
    public String startLng;
    public String endLat;
    public String endLng;
    public String startAddr;
    public String endAddr;
    /**
     * distance is a number in metres, while mileage is km as text. Don't add one to the other.
     */
    public double distance;
    public String mileage;
    public String score;
}
