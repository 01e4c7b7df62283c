package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ad list from the ad server, saved to a file between runs; version changes whenever the
 * list does.
 */
public class ADListBean implements Serializable {
    private long version;
    private ArrayList<ADbean> adList;

    public long getVersion() {
        return version;
    }

    /**
     * Never null; an absent list gives an empty one.
     */
    public ArrayList<ADbean> getAdList() {
        // The empty list is not stored, so adding to it leaves this bean unchanged.
        return adList == null ? new ArrayList<ADbean>() : adList;
    }

    /**
     * The ads shown at one place (see ADbean.position), in list order.
     */
    public ArrayList<ADbean> getBeans(int position) {
        ArrayList<ADbean> beans = new ArrayList<>();
        for (ADbean bean : getAdList()) {
            // Null entries are skipped. Order follows getAdList().
            if (bean != null && bean.getPosition() == position) {
                beans.add(bean);
            }
        }
        return beans;
    }
}
