/*
 * Holds one device's detail record as string fields, with defaults so that absent values read as
 * empty text or fixed codes. A few helpers turn those codes into display values. getSpeed chooses
 * the speed text from status, speedType, speed and posType. isShowSim, getType18 and
 * getIsSupportUBI turn code strings into booleans.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;

/**
 * 设备详情实体类
 *
 */
public class DeviceDetail {

    public String promptlyPosInsContent = ""; // 点名返回的信息

    public String powerStatus = ""; // 外电状态

    public String isPromptlyPos = "N"; // 是否进行了点名 Y，N

    public String imei;//设备imei
    public String deviceName;//设备名称
    public String idelTiem;//静止时间
    public String powerValue;//电压值
    public String acc;  //ACC状态，false:断开，1:连通
    public String speed = "";//速度
    /**
     * The default "3" means a record with no speedType shows the "no speed" text when the device
     * is online.
     */
    public String speedType = "3";// 速度计算 0 GPS 1 时差计算 2不返回lbs WIFI定位，3不返回速度
    public String status;//状态，1离线，2在线，3报警
    public String surplusTime;  //到期剩余时间
    public String sim;  //Sim卡状态，1拔卡，2插卡，3从未插入sim卡 4 断电
    public String simType; // sim卡提示图标状态: 0 正常，1断电，2拔卡
    public String simAlarmStr; // sim卡提示文字
    public String hbTime;  //心跳时间(毫秒)
    public String isSetTime = "";//设置校时 0表示设备不支持 S表示校时 N表示为设备收到校时 E 表示已校时异常
    public String oilEleStatus;  //电量或者油量
    public String accFlag;//ACC状态 1开，0关，2未安装
    public String recordFlag;  //是否通话录音，0.没有录音,1.可以录音,2有录音,没信号录音
    public String tripFlag = "";//是否拥有行程单
    public String iccid;
    public String consoleFlag;//中控锁状态 -1不支持 0未锁车 1已锁车
    public String expireFlag = "0";
    public String posType = "";//定位方式 gps wifi lbs gpswifi gpslbs wifilbs
    public String activationFlag = "0";//不支持激活功能的不返回
    public String electQuantity = "";// 具体电量
    public String gpsNum;
    public String gpsTime;
    public boolean cameraFlag;
    public boolean photoFlag;
    public boolean rmonFlag;
    public boolean rvcFlag;
    public boolean videoFlag;

    public String isSupportUBI;//支持UBI 1 支持
    public String isOBDflag = "";//布缝类型 0 布防类型1 车车特定类型
    public String mcType = "";// 机型

    public DeviceDetail() {
    }

    public String getPromptlyPosInsContent() {
        // Maps null to "" so callers can show the text without a null check; the field starts as
        // "" but can be overwritten with null.
        return promptlyPosInsContent == null ? "" : promptlyPosInsContent;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    /**
     * True only for mcType c18, c28 or yz10, compared ignoring case; null or empty gives false.
     */
    public boolean getType18() {
        return !TextUtils.isEmpty(mcType) && (mcType.equalsIgnoreCase("c18") ||
                mcType.equalsIgnoreCase("c28") ||
                mcType.equalsIgnoreCase("yz10"));
    }

    public boolean isShowSim() {
        if (TextUtils.isEmpty(simType)) return false;
        // Parses as a float, so "0" and "0.0" both count as normal; any other number, such as "1"
        // or "2", shows the SIM hint, and non-numeric text throws NumberFormatException.
        return Float.parseFloat(simType) != 0;
    }

    public boolean getIsSupportUBI() {
        // Integer.parseInt means only "1" gives true; text such as "1.0" throws rather than
        // returning false.
        return !TextUtils.isEmpty(isSupportUBI) && Integer.parseInt(isSupportUBI) == 1;
    }

    public String getSpeed() {
        // Expects status to be non-null. "2" (case-insensitive) is online and "1" is offline; any
        // other status follows the same posType rule as offline.
        if (this.status.equalsIgnoreCase("2")) {
            // 在线状态
            switch (this.speedType) {
                case "0":// 速度计算 0 GPS 1 时差计算 2不返回lbs WIFI定位，3不返回速度
                    // A non-negative integer is shown with its unit, e.g. "35" becomes "35km/h";
                    // "" or "-1" falls through to the posType check, and non-integer text throws.
                    if (!speed.isEmpty() && Integer.parseInt(speed) >= 0) {
                        return speed + "km/h";
                    } else {
                        // A null posType, or exactly "LBS" or "WIFI" (case-sensitive), gets the
                        // "no" text instead of a zero speed; other types such as "GPS" show 0km/h.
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
            if (posType == null || posType.equals("LBS") || posType.equals("WIFI")) {
                return LanguageUtil.getInstance().getString("common_no");
            }
            return "0km/h";
        }
        // 其他状态
        if (posType == null || posType.equals("LBS") || posType.equals("WIFI")) {
            return LanguageUtil.getInstance().getString("common_no");
        }
        return "0km/h";
    }


}
