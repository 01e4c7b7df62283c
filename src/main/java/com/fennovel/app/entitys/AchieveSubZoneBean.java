/*
 * Per-day totals kept as strings. It has the same zone fields as AchieveZoneBean, but no
 * ubiCountZone, no nested lists and no open flag.
 */
package com.fennovel.app.entitys;

public class AchieveSubZoneBean {

    public String groupDate;
    public String scoreZone;//当日总分数，扣分
    public String acceZone;
    public String deceZone;
    public String laneZone;
    public String turnZone;
    public String collZone;
    public String stabZone;
    public String rollZone;
    public String sattZone;
    public String distanceZone;//当日距离
    public String runTimeSecondZone;//当日总时长
    public String segCountZone;//当日段数
    public String maxSpeedZone;//当日最大速度
}
