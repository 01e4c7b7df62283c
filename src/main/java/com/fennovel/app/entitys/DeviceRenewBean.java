package com.fennovel.app.entitys;

import java.util.List;

/**
 * 设备状态查询实体类
 *
 */
public class DeviceRenewBean {

    public List<Result> result;

    /**
     * This is an inner class, not a static one, so Gson needs the outer instance or creates it
     * itself.
     */
    public class Result {
        //服务日期 | 流量
        public String surplusFlowStr;
        //sim卡号
        public String sim;
        //服务到期日 | 到期时间
        public String expiryTimeStr;
        //款结束日 | 结束时间
        public String expiryTime;
        //流量
        public String surplusFlow;
    }

}
