/*
 * Wraps the list of graded driving events, each an AchievenGradeInfo.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class AchieveGradeBean {
    public List<AchievenGradeInfo> eventList;
}
