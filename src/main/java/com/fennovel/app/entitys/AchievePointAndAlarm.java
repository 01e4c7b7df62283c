/*
 * Pairs a list of track points with a list of graded events.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class AchievePointAndAlarm {
    public List<AchievePointBean> pointList;
    public List<AchievenGradeInfo> eventList;
}
