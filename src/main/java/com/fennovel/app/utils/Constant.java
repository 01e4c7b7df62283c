/*
 * Holds app-wide settings as static fields: app identity strings, server and download base
 * addresses with release and test variants, third-party app ids, and defaults such as map type and
 * language. The address fields not marked final can be reassigned at runtime by other code. The
 * final fields are fixed when the code is compiled.
 */
package com.fennovel.app.utils;

public class Constant {

    public final static String APP_NAME = "tuqiang";
    public final static String APP_TYPE = "2"; //2-->TQ

    public final static boolean SHOW_ADVERTISEMENT = false;  //是否有广告页

    /**
     * 合作商
     */
    public final static String AD_APPNAME = "tujun";

    /**
     * 发布环境
     */
    public static String API_HOST = "http://app.fleet-platform.example/";
    public static String ICON_HOST = "http://icons.cdn-bucket.example/";
    public static String SHARE_TRACK_URL = "http://share.fleet-platform.example";
    public static String GOODS_DEVICEPATH_TEST = "http://appsat.sim-vendor.example/sim-web-app/app/tqIndex?userinfo=";
    public static String MEATHD_NAME = "trackDevice";
    public static String SHARE_URL = "http://download.cloud-vendor.example/webDown/tujun";
    /**
     * Built when the code is compiled from APP_TYPE, so it reads
     * "api/share?ver=2&method=traceAgreement". It is a relative path with no host, so a base
     * address must be put in front of it before use.
     */
    public static final String AGREEMENT_PATH = "api/share?ver="+APP_TYPE+"&method=traceAgreement";
    public static String IMG_HOST = "http://statics.fleet-platform.example/";//网络头地址
    public static String IMG_HOST_TEST = "http://images-test.cdn-bucket.example/";
    public static String TEST_HOST = "http://appsat-api.cloud-vendor.example/";//测试网址
    public static String GOODS_LIST_PATH = "http://shop.cloud-vendor.example";
    public static String UPDATE_PATH = "http://down.cloud-vendor.example/";
    public static String MAP_TYPE = "baidu";//google、baidu
    public static String TAKE_HOST = "http://203.0.113.20:8180/";
    public static String GOODS_DEVICEPATH = "http://app.sim-vendor.example/app/tqIndex?userinfo=";
    /**
     * Ends with "edition=" and no value, so the caller must append the edition. Like
     * AGREEMENT_PATH, its ver parameter carries APP_TYPE.
     */
    public static final String PRIVACY_AGREEMENT_PATH = "api/share?ver="+APP_TYPE+"&method=userConceal&edition=";

    /**
     *  微信支付
     */
    //微信开放平台APPID    发布包
    public final static String WEIXIN_PAY_APPID = "WEIXIN_PAY_APPID_PLACEHOLDER";

    //百度TTS相关
    public static final String BAI_DU_TTS_APP_ID = "BAIDU_TTS_APP_ID_PLACEHOLDER";
    /**
     * Holds the same value as BAI_DU_TTS_APP_ID as a separate constant, so changing one does not
     * change the other.
     */
    public static final String TTSAppID = "BAIDU_TTS_APP_ID_PLACEHOLDER";

    /**
     * 语言下载路径
     */
    public final static String LANGUAGE_PATH_TEST = "http://download.cloud-vendor.example/";  //测试
    public final static String LANGUAGE_PATH = "http://download.cloud-vendor-cn.example/";  //正式

    public final static String UPDATE_PATH_TEST = "http://downloadsat.cloud-vendor.example/";  //测试

    //获取公告地址 发布包
    public final static String SYSTEM_NOTICE_RLEASE = "http://203.0.113.10:9080/download/notice?action=GET";

    //获取公告地址 测试包
    public final static String SYSTEM_NOTICE_TEST = "http://172.16.0.116:8691/download/notice?action=GET";

    public final static String GOODS_LIST_PATH_TEST = "http://mallsat.cloud-vendor.example";

    /**
     * 广告
     */
    public static String ADVERTISEMENT_PATH = "http://ads.fleet-platform.example/ad/";
    public final static String ADVERTISEMENT_PATH_TEST = "http://172.16.0.116:9777/ad/"; //测试

    //默认语言
    public final static String DEFAUL_LANGUAGE = "zh_ALL";

    //辅助机型其他项目不用设置
    public final static String EDITION_TYPE = "2";

}
