package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * A device in the device picker; it is handed back to the caller under "OrganizeDetail".
 * status or shutDownStatus "DISABLE", or appFlag "0", mark a device that can't be picked.
 */
public class OrganizeDetail implements Serializable {
    public String imei;
    public String deviceName;
    public String vehicleIcon;
    /**
     * These defaults are neither "DISABLE" nor "0", so a device missing the fields stays pickable.
     */
    public String status = "";
    public String shutDownStatus = "NORMAL";
    public String appFlag = "";
}
