package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of GetFailureList: one page of vehicle faults.
 */
public class FailureListData implements Serializable {
    /**
     * One page only. Later pages come in separate replies.
     */
    public ArrayList<FailureList> failureList;
}
