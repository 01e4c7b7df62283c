/*
 * One alarm record with device, position and push-time text. statusName and imei start as empty
 * strings rather than null, and isSelect holds a selection flag that defaults to false.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
	public String status;
	public String alarmType;
	public String typeName;
	public String statusName = "";
	public String mcType;
	public String account;
	public String sim;
	public String devName;
	public String pushTime;
	public String id;
	public String lat;
	public String lng;
	public String addr;
	public String imei = "";

	public boolean isSelect;
}
