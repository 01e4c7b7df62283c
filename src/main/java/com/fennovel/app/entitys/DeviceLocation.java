/*
 * Holds a device's latest position from the location list, with its track points. It turns raw
 * fields into display values: idle time into a day, hour or minute label, coordinates into a
 * MyLatLng, the speed label and the heading. getMyLatLng relies on the two coordinate parsers and
 * treats 0 as missing. getSpeed reads status, speedType, gpsSpeed and posType.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.map.MyLatLng;

import java.util.List;

/**
 * 获取地址列表实体类
 */

public class DeviceLocation {

    public String idelTiem;//静止时间
    public String lng;//经度
    public String lat;//纬度
    public String icon;//状态图标
    public String time;//设备最后一次定位的时间
    public String addres;//地址
    public String imei;//imei
    public String plateNum;//车牌号
    public String acc;//ACC状态
    public String precision;
    public String accFlag = "";
    public String locDesc = "";// 定位描述
    public String posType = "";
    public String direction = "0";//方向
    public String gpsSpeed = "";//速度
    public String status = "";//状态
    public String gpsNum = "0";
    public List<Track> gpsPoint;// 列表
    public String speedType = "3";// 速度计算 0 GPS 1 时差计算 2不返回lbs WIFI定位，3不返回速度.
    public String lastTime;//上一次上线时间

    public String getIdelTiem() {
        // Skips null, empty and the literal text "null"; any other value must parse as a long
        // count of milliseconds, or NumberFormatException is thrown.
        if (idelTiem != null && !idelTiem.isEmpty() && !idelTiem.equals("null")) {
            long idel = Long.parseLong(idelTiem);
            // Picks the largest unit that is strictly exceeded and uses integer division, e.g.
            // 90000000 gives 1 day, 7300000 gives 2 hours and 150000 gives 2 minutes; 60000 or
            // less gives "".
            if (idel > 24 * 60 * 60 * 1000) {
                return idel / (24 * 60 * 60 * 1000) + LanguageUtil.getInstance().getString("command_day");
            }
            if (24 * 60 * 60 * 1000 > idel && idel > 60 * 60 * 1000) {
                return idel / (60 * 60 * 1000) + LanguageUtil.getInstance().getString("command_hour");
            }
            if (60 * 60 * 1000 > idel && idel > 60 * 1000) {
                return idel / (60 * 1000) + LanguageUtil.getInstance().getString("command_minute");
            }
        }
        return "";
    }

    /**
     * Any parse failure, including null or empty text, returns 0.
     */
    public double latitudeAsDouble() {
        try {
            return Double.parseDouble(this.lat);
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }

    public double longitudeAsDouble() {
        try {
            return Double.parseDouble(this.lng);
        } catch (Exception e) {
            // ignore
        }
        return 0;
    }

    /**
     * Returns null when either coordinate is 0, which includes missing or unparsable text; each
     * parser runs twice, once for the check and once for the result.
     */
    public MyLatLng getMyLatLng() {
        if (longitudeAsDouble() == 0 || latitudeAsDouble() == 0) {
            return null;
        }
        return new MyLatLng(latitudeAsDouble(), longitudeAsDouble());
    }

    public String getSpeed() {
        // Expects status to be non-null. "2" (case-insensitive) is online and "1" is offline; any
        // other value uses the same posType rule as offline.
        if (this.status.equalsIgnoreCase("2")) {
            // 在线状态
            switch (this.speedType) {
                case "0":// 速度计算 0 GPS 1 时差计算 2不返回lbs WIFI定位，3不返回速度
                    // A non-negative integer gpsSpeed gets the km/h suffix, e.g. "60" becomes
                    // "60km/h"; "" or a negative value falls to the posType check.
                    if (!gpsSpeed.isEmpty() && Integer.parseInt(gpsSpeed) >= 0) {
                        return gpsSpeed + "km/h";
                    } else {
                        if (posType == null || posType.equals("LBS") || posType.equals("WIFI")) {
                            return LanguageUtil.getInstance().getString("common_no");
                        } else {
                            return "0km/h";
                        }
                    }
                case "1": // 时差计算
                    return LanguageUtil.getInstance().getString("common_normal");
                case "2": // 混合计算
                    return LanguageUtil.getInstance().getString("common_faster");
                case "3": // 不返回速度
                    return LanguageUtil.getInstance().getString("common_no");
                default:
                    return "";
            }
        } else if (status.equalsIgnoreCase("1")) { // 离线状态
            // A null posType, or exactly "LBS" or "WIFI", gets the "no" text; any other
            // positioning type shows 0km/h.
            if (posType == null || posType.equals("LBS") || posType.equals("WIFI")) {
                return LanguageUtil.getInstance().getString("common_no");
            } else {
                return "0km/h";
            }
        } else { // 其他状态显示异常
            if (posType == null || posType.equals("LBS") || posType.equals("WIFI")) {
                return LanguageUtil.getInstance().getString("common_no");
            } else {
                return "0km/h";
            }
        }
    }

    /**
     * "90" gives 90; null, empty or non-integer text such as "90.5" gives 0.
     */
    public int getDirection() {
        try {
            return Integer.valueOf(direction);
        } catch (Exception e) {
            // nothing
        }
        return 0;
    }

}
