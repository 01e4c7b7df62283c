package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One alarm type of the alarm filter; alarmConfig "1" shows alarms of this type, "0" hides them.
 */
public class AlarmTypeEntity implements Serializable {
    private String id;
    private String name;
    private String alarmConfig;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlarmConfig() {
        return alarmConfig;
    }

    /**
     * Text "1" or "0". This changes only this copy of the type.
     */
    public void setAlarmConfig(String alarmConfig) {
        this.alarmConfig = alarmConfig;
    }
}
