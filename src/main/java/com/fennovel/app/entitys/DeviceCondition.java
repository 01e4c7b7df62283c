package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * Reply of GetCarCondition: the OBD readings the device last reported, and how many faults it has
 * reported (their list is GetFailureList).
 */
public class DeviceCondition implements Serializable {
    /**
     * The readings are text as reported, each in the unit noted beside it.
     */
    public String totalMileage;// 总里程 km
    public String fuelConsumption;// 油耗 L/100km
    public String engineSpeed;// 发动机转速 rpm
    public String waterTemperature;// 水温 ℃
    public String batteryVoltage;// 电瓶电压 V
    public String speed;// 车速 km/h
    public String gpsTime;// 上报时间
    /**
     * An int, unlike the readings, so an unset count is 0.
     */
    public int failureNum;// 故障数
}
