package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetOrganizeForDevList: the groups, each with its devices.
 */
public class DevListData implements Serializable {
    /**
     * Devices sit in each group's deviceInfoList, not here.
     */
    public List<DevListOrganize> orgList;
}
