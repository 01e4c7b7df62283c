/*
 * Holds the list of zone summaries, each one an AchieveZoneBean.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class AchieveBean {
    public List<AchieveZoneBean> zoneList;
}
