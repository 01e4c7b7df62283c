/*
 * Alarm settings for one user, all stored as strings; id starts as "0" while every other field
 * starts null.
 */
package com.fennovel.app.entitys;

/**
 * 报警设置
 */
public class Configure {

	public String id = "0";
	public String userId;
	public String dayall;
	public String timeZones;
	public String sound;
	public String message;
	public String shock;
	public String isltAuto;
	public String startTime;
	public String endTime;
	public String promptTone;
	public String language;


}
