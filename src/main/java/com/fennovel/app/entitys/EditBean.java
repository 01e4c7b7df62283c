/*
 * Carries a device's editable profile (name, plate, driver, SIM, type, mileage, remark, and the
 * chosen icon with the list of icons) through plain getters and setters. It is Serializable so the
 * whole bean can be written by Java serialization. getReMark is the only accessor that changes a
 * value on read.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存设备编辑信息
 */

public class EditBean implements Serializable{

    private String deviceName;//设备名称
    private String vehicleNumber;//车牌号码
    private String driverName;//司机名称
    private String driverPhone;//司机电话
    private String sim;//sim卡
    private String vehicleColor;//设备所属类型
    private String totalKm;//总的里程
    private String icon;
    private String reMark;//备注
    /**
     * For serialization to succeed, every IconBean in this list must itself be Serializable.
     */
    private ArrayList<IconBean> allIcon;

    public EditBean() {
    }

    public String getReMark() {
        // Null or empty remarks become "", so the result can go straight into a text field.
        return TextUtils.isEmpty(reMark) ? "" : reMark;
    }

    public void setReMark(String reMark) {
        this.reMark = reMark;
    }

    public String getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(String totalKm) {
        this.totalKm = totalKm;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public ArrayList<IconBean> getAllIcon() {
        // Returns the stored list itself, so any change the caller makes is visible in this bean.
        return allIcon;
    }

    public void setAllIcon(ArrayList<IconBean> allIcon) {
        this.allIcon = allIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
