/*
 * Serializable push notification fields. Every one is a public String that starts as an empty
 * string, so an unassigned field reads as "" rather than null.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class NotifiPushModel implements Serializable {


    public String imei = "";

    public String statusName = "";

    public String devName = "";

    public String type = "";

    public String pusher = "";

    public String pushTime = "";

    public String soundName = "";

    public String message = "";

    public String title = "";

    public String clickUrl = "";

    public String id = "";

    public String startTime = "";

    public String endTime = "";

    public String userId = "";

}
