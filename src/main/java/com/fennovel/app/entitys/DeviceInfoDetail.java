/*
 * Holds a device info record for display and editing, with status as an int and coordinates and
 * speed as strings. The coordinate helpers parse lat and lng into doubles and fall back to 0.
 * getSpeed builds the speed label from status, speedType and speed, and unlike the other entity
 * classes it does not look at posType.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.common.LanguageUtil;

/**
 * 获取信息实体类
 */

public class DeviceInfoDetail {

    public String deviceName;//设备名
    public String vehicleNumber;//车牌号
    public String installPosition;//安装位置
    public String driverName;//驾驶员
    public String reMark;//备注
    public String vehicleColor = "";//类型
    public String simActivaction;//激活日期
    public String simExpiration;//到期日期
    public String simStatus = "";// 卡到期状态
    public String icon = "";// 目前的图标
    public String allIcon = "";// 全部的图标
    /**
     * getSpeed reads 2 as online and 1 as offline; the default 0 goes to the other-state branch.
     */
    public int status = 0; // 设备当前的状态
    public String speed = "";//速度
    public String driverPhone = "";//司机手机号
    public String lng = "";//经度
    public String lat = "";//纬度
    public String locationTime;//位置更新时间
    public String locDesc = "";// 定位描述
    public String totalKm;//总里程
    public String imei = "";//imei
    public String imsi;//imsi
    public String iccid;//iccid
    public String sim = "";
    public String expiration = "";
    public String hbTime;//上次打卡
    /**
     * The default "3" leads getSpeed to the "no speed" text both online and offline.
     */
    public String speedType = "3";// 速度计算 0 GPS 1 时差计算 2不返回lbs WIFI定位，3不返回速度
    public String activationFlag = "0";// 激活标志 0 未激活，1激活
    public String expireFlag = "0";// 到期标志 0 表示有效，1表示无效
    public String accStatus;// acc状态
    public String deviceType;
    public String electQuantity;// 具体电量
    public String powerValue;// 电压值
    public String powerStatus = "";//外电状态
    public String accFlag;// 是否支持acc
    public String mcType = "";// 机型
    public String isProbation;// 是否是试用的功能
    public String surplusTime; // 剩余时间

    public DeviceInfoDetail() {
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    /**
     * Any parse failure, including null or empty lat, returns 0, so callers cannot tell a missing
     * value from a real 0.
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

    public String getSpeed() {
        // speedType must be non-null, because both the switch and the equals calls below
        // dereference it.
        if (status == 2) {
            // 在线状态
            switch (this.speedType) {
                case "0":// 速度计算 0 GPS 1 时差计算 2不返回lbs WIFI定位，3不返回速度
                    // A non-negative integer gets the km/h suffix, e.g. "40" becomes "40km/h"; an
                    // empty or negative value gives the "no" text here rather than 0km/h;
                    // non-integer text throws.
                    if (!speed.isEmpty() && Integer.parseInt(speed) >= 0) {
                        return speed + "km/h";
                    } else {
                        return LanguageUtil.getInstance().getString("common_no");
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
        } else if (status == 1) { // 离线状态
            // When the device is offline or in any other state, only speedType "0" reaches the
            // final 0km/h; every other type returns the "no" text.
            if (!this.speedType.equals("0")) {
                return LanguageUtil.getInstance().getString("common_no");
            }
        } else { // 其他状态显示异常
            if (!this.speedType.equals("0")) {
                return LanguageUtil.getInstance().getString("common_no");
            }
        }
        return "0km/h";
    }
}
