/*
 * Holds the OPPO-assigned app key, app id and app secret as public static, non-final strings that
 * any code can read or reassign.
 */
package com.fennovel.app.push.oppo;

public class AppParam {
    /**
     * 接收下行消息请求appKey/appSecret鉴权
     */
    //OPPO分配APPКEY
    public static String appKey = "YOUR_OPPO_APP_KEY";
    //OPPO分配APP_ID
    public static String appId= "YOUR_OPPO_APP_ID";
    //OPPO分配APP_SECRET
    public static String appSecret = "YOUR_OPPO_APP_SECRET";
}
