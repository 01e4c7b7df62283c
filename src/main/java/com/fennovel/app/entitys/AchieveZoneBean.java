/*
 * Aggregated scores, counts, distance and run time for one groupDate, all held as strings. It also
 * carries its per-day AchieveSubZoneBean list, its AchieveTrackBean trips and a boolean
 * isOpenAOute flag.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class AchieveZoneBean {

    public String groupDate;
    public String scoreZone;
    public String acceZone;
    public String deceZone;
    public String laneZone;
    public String turnZone;
    public String collZone;
    public String stabZone;
    public String rollZone;
    public String sattZone;
    public String distanceZone;
    public String runTimeSecondZone;
    public String segCountZone;
    public String maxSpeedZone;
    public String ubiCountZone;
    public List<AchieveSubZoneBean> subZoneList;
    public List<AchieveTrackBean> trackList;
    public boolean isOpenAOute;
}
