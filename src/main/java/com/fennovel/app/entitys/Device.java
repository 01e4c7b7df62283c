package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.views.MarkerView;
import com.fennovel.map.MyLatLng;
import com.fennovel.map.MyMarker;

import java.io.Serializable;

/**
 * 设备实体类
 *
 */
public class Device implements Serializable
{
    public transient MarkerView markerView;
    public transient MyMarker marker;
    //方向
    public String direction = "0";
    public String parentPhone;// 子账号手机号
    public String parentName;// 父账户名
    public String account = "";// 用户账号
    public String userName;
    public String imei;// 设备imei
    public String consoleFlag = "";// 中控锁标志1表示可以锁车 2表示可以开锁
    public String deviceName;// 设备名称
    public String phone;// 设备手机号
    public String status;// 设备状态
    public String speedType = "0";// 速度计算 0 GPS 1 时差计算 2混合计算
    public String lng;// 经度
    public String mcType = "";// 机型
    public String icon;// 图标
    public String time;// 时间
    public String isSetTime = "";// 是否设置校时0表示设备不支持 N未设置 E异常 S未设置
    public String recordFlag = "0";// 0 不是通话录音设备 1通话录音设备
    public String tripFlag = "";// 设备的行程单
    public String defPosType;// 默认的定位方式
    public String posType = "";// 定位方式 GPS WIFI LBS GPSWIFI GPSLBS WIFILBS
    public String locDesc = "";// 定位描述
    public String activationFlag = "0";// 激活标志 0 未激活，1激活
    public String expireFlag = "0";// 到期标志 0 表示有效，1表示无效
    public String isOBDflag = "0"; //是否布防标志
    public boolean photoFlag;// 是否拍照功能
    public boolean videoFlag;// 视频录像
    public boolean rvcFlag;// 设置录像时长
    public String activeNum = "0";// 录像时长
    public String shutDownStatus = "NORMAL"; // 关机模式
    public int bitmap = 0; // 图片index
    public String supportPosType;// 0 GPS 1 LBS 2 GPSLBS 3 WIFI 4 GPSWIFI 5 MIX 6 GPSWIFILBS
    public String iccid; // ICCID
    public String sim; // sim卡状态: SIMSTATUS_NOT_EXIST 卡不存在，SIMSTATUS_NOT_INSERT 未插卡，SIMSTATUS_INSERT 插入卡，SIMSTATUS_NULL 未得到状态，SIMSTATUS_ERROR 读卡出错
    public String simAlarmStr; // sim卡提示文字
    public int simType; // sim卡提示图标状态: 0 正常，1断电，2拔卡
    public String isBind = "0";//是否绑定   1表示   已经绑定了设备  0表示未绑定
    public String lat;
    public MyLatLng latLng;
    public boolean isGpsConversion;// 被点击的列表中设备是否已经进行过坐标转换
    public boolean isShowScreen;// 是否显示
    public boolean cameraFlag; // 是否支持摄像头拍照
    public boolean rmonFlag; // 是否支持实时监听（监听功能总开关）
    public String longTimeRecordFlag; // 长时间录音
    public String isSupportUBI;//支持UBI 1 支持
    public String elecQuantity;//设备电量

    /**
     * Matches the model code case-insensitively, so "C18" and "c18" both count; an empty or null
     * mcType is false.
     */
    public boolean getType18()
    {
        return !TextUtils.isEmpty(mcType) && (mcType.equalsIgnoreCase("c18") ||
                mcType.equalsIgnoreCase("c28")||mcType.equalsIgnoreCase("yz10"));
    }

    public int getSupportPosType()
    {
        if (TextUtils.isEmpty(supportPosType)) return 0;
        // Parsed as a float so values such as "2.0" still match; a non-numeric string throws
        // NumberFormatException here, since there is no try block.
        if (Float.parseFloat(supportPosType) == 0)
        {
            // GPS
            return 0;
        } else if (Float.parseFloat(supportPosType) == 1)
        {
            // LBS
            return 1;
        } else if (Float.parseFloat(supportPosType) == 2)
        {
            // GPSLBS
            return 2;
        } else if (Float.parseFloat(supportPosType) == 3)
        {
            // WIFI
            return 3;
        } else if (Float.parseFloat(supportPosType) == 4)
        {
            // GPSWIFI
            return 4;
        }
        // Codes 5 and 6 and any other number fall back to 0, the same as GPS.
        return 0;
    }

    /**
     * A direction that is null or not an integer (for example "12.5") gives 0 instead of throwing.
     */
    public int getDirection()
    {
        try
        {
            return Integer.valueOf(direction);
        } catch (Exception e)
        {
            // nothing
        }
        return 0;
    }

    /**
     * 获取默认定位方式
     *
     * @return
     */
    public String getDefPosType()
    {
        return TextUtils.isEmpty(defPosType) ? "" : defPosType;
    }

    public boolean getIsSupportUBI(){
        return !TextUtils.isEmpty(isSupportUBI) && Integer.parseInt(isSupportUBI) == 1;
    }
    /**
     * Despite the name, this returns a float, so coordinates keep only about seven significant
     * digits; null or unparsable text gives 0.
     */
    public float latitudeAsDouble()
    {
        try
        {
            return Float.parseFloat(lat);
        } catch (Exception e)
        {
        }
        return 0;
    }

    public float longitudeAsDouble()
    {
        try
        {
            return Float.parseFloat(lng);
        } catch (Exception e)
        {
        }
        return 0;
    }

    public MyLatLng getMyLatLng()
    {
        // A zero latitude or longitude, including one that failed to parse, counts as no position,
        // so callers must handle null.
        if (longitudeAsDouble() == 0 || latitudeAsDouble() == 0)
        {
            return null;
        }

        return new MyLatLng(latitudeAsDouble(), longitudeAsDouble());
    }

    /**
     * Falls back to the IMEI only when the name is null; an empty name is returned as it is.
     */
    public String getDeviceName()
    {
        return deviceName == null ? imei : deviceName;
    }
}
