package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One alarm kind in the push settings. appConfig "1" means its alarms are pushed to the app,
 * "0" not; flag is the value the user switched it to.
 */
public class AlarmReceiveEntity implements Serializable {
    private String id;
    private String parentId;
    private String configureId;
    private String value;// 报警类型名称
    private String appConfig;
    /**
     * flag has a setter only. It carries the user's choice back out and is never read here.
     */
    private String flag;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getConfigureId() {
        return configureId;
    }

    public void setConfigureId(String configureId) {
        this.configureId = configureId;
    }

    public String getValue() {
        return value;
    }

    public String getAppConfig() {
        return appConfig;
    }

    /**
     * Takes the text "1" or "0", not a boolean.
     */
    public void setAppConfig(String appConfig) {
        this.appConfig = appConfig;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
