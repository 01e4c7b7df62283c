/*
 * Sends analytics events through MobclickAgent, either as a bare event id or as an id with one
 * key/value attribute. Both onEvent methods apply the same package-name and release-host gate
 * before sending anything. Each public wrapper fixes its own event id and passes its pair to the
 * private overload.
 */
package com.fennovel.app.utils;

import android.content.Context;

import com.fennovel.app.GlobalData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BuryingPointUtils {

    public static void onEvent(Context context, String id) {
        // Events are sent only from the package "com.fennovel.tuqiang" running against the release API
        // host. Other packages and test hosts record nothing.
        if (context != null && context.getPackageName() != null && context.getPackageName().equalsIgnoreCase("com.fennovel.tuqiang") && GlobalData.isReleasApiHost()){
            MobclickAgent.onEvent(context, id);
        }
    }

    /**
     * Builds a one-entry map and adds a fixed prefix to both key and value: key 3 and value 1 from
     * onMapEvent become "source_3" -> "type_1".
     */
    private static void onEvent(Context context, String id, String key, String value){
        if (context != null && context.getPackageName() != null && context.getPackageName().equalsIgnoreCase("com.fennovel.tuqiang") && GlobalData.isReleasApiHost()){
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("source_"+key,"type_"+value);
            MobclickAgent.onEvent(context, id,map);
        }
    }

    public static void onDeviceEvent(Context context,String key, String value){
        onEvent(context, "c_app_tqzx_sbczsj",key,value);
    }

    public static void onMapEvent(Context context,int key, int value){
        onEvent(context, "c_app_tqzx_dtczsj",String.valueOf(key),String.valueOf(value));
    }

    public static void onFenceEvent(Context context,int key, int value){
        onEvent(context, "c_app_tqzx_wltjsbczsj",String.valueOf(key),String.valueOf(value));
    }

}
