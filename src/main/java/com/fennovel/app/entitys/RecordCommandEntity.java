package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * The recording commands a device takes: recordTimesName names them, recordTimesValue holds
 * the commands, ";"-separated.
 */
public class RecordCommandEntity implements Serializable {
    private String recordTimesName;
    /**
     * Split on ";" to get the single commands.
     */
    private String recordTimesValue;

    public String getRecordTimesName() {
        return recordTimesName;
    }

    public String getRecordTimesValue() {
        return recordTimesValue;
    }
}
