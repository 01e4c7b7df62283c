/*
 * Three public string fields that stay null until assigned.
 */
package com.fennovel.app.entitys;

public class SaveGeoBean {
    public String filterParameters;
    public String imei;
    public String geoId;

}
