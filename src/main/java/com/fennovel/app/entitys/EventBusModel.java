/*
 * Wraps a message sent over the event bus: a type code, a tag, a payload and a raw server response
 * held in json. getCode and getData each call decode first. decode either handles the
 * session-expired marker by turning off auto-login and restarting at the login screen, or
 * decompresses json once through ZipUtils. getData then inspects the "data" field to choose the
 * Gson target type and marks empty records.
 */
package com.fennovel.app.entitys;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.modules.user.LoginActivity;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBusModel<T> {
    /**
     * Guards decode so json is decompressed only once, even when getCode and getData are both
     * called on the same instance.
     */
    private boolean isDecode = false;

    public static final int TYPE_NOTIFICATION = 0x01;    //通知
    public static final int TYPE_INFO_CENTER = 0x02;    //信息中心
    public static final int TYPE_WARRING =  0x03;
    public static final int TYPE_WARRING_CLOSE = 0x04;//不显示推送
    public static final int TYPE_SOUND =  0x05;
    public static final int TYPE_SORT =0x06; // 0表示添加标志，1表示添加TAG，2表示移除TAG
    public static final int TTYPE_UPDATE_DATA=0x07; // 更新规则数据
    public int type;
    public Object event;
    public String msg;
    public String tag;
    /**
     * The Gson target type for getData. Callers set it for structured data, and getData overwrites
     * it for simple, empty or failed responses.
     */
    public Type cls;
    public String caller;
    public T data;
    public String flag;

    public EventBusModel() {
    }

    public EventBusModel(String flag) {
        this.flag = flag;
    }

    public EventBusModel(int type) {
        this.type = type;
    }

    /**
     * Sets flag to "", while the other constructors leave it null unless it is passed in.
     */
    public EventBusModel(String tag,Object event) {
        this.flag = "";
        this.tag = tag;
        this.event = event;
    }

    public String json;


    private void decode() {
        // Checked before decompression. On a match the app exits and json stays as this text, so a
        // later getCode returns -1 because the text is not JSON.
        if("relogin_erro".equals(json)){

            ToastUtil.showToast(MainApplication.getInstance(), LanguageUtil.getInstance().getString("protocol_session_overdue"), Toast.LENGTH_LONG);
            SharedPre.getInstance(MainApplication.getInstance()).saveAutoLogin(false);

            Intent intent = new Intent(MainApplication.getInstance(), LoginActivity.class);
            // NEW_TASK is required to start an activity from the application context; CLEAR_TASK
            // drops the existing back stack so that login becomes the only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            MainApplication.getInstance().startActivity(intent);
            MainApplication.getInstance().exit();
            return;
        }

        try {
            // If uncompress throws, isDecode stays false and json keeps its compressed text, so
            // the next call tries again.
            if (!isDecode) {
                json = ZipUtils.uncompress(json);
                isDecode = true;
                LogUtil.e("Api", String.format("response长度：%d  %s", json.length(), json));
            }
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到Code
     * @return
     */
    public int getCode() {
        decode();
        // Stays -1 only when json is not a JSON object; optInt gives 0 when the "code" key is
        // absent.
        int code = -1;
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 得到实体类
     * @return
     */
    public PackageModel getData() {
        decode();
        PackageModel pack = null;
        int code = -1;
        boolean isString = false;
        boolean isNumber = false;
        boolean isBoolean = false;
        int jsonLength = 0;
        try {
            JSONObject object = new JSONObject(json);
            code = object.optInt("code");
            // If there is no "data" key, get throws JSONException. code keeps the value read just
            // before, and jsonLength stays 0, so the response is treated as an empty record.
            Object dataObject = object.get("data");
            if (dataObject instanceof JSONObject) {
                jsonLength = ((JSONObject)dataObject).length();
            } else if (dataObject instanceof JSONArray) {
                jsonLength = ((JSONArray)dataObject).length();
            } else if (dataObject instanceof String) {
                isString = true;
                jsonLength = dataObject.toString().length();
            } else if (dataObject instanceof Long || dataObject instanceof Integer) {
                isNumber = true;
                jsonLength = dataObject.toString().length();
            } else if (dataObject instanceof Boolean) {
                isBoolean = true;
                jsonLength = dataObject.toString().length();
            } else {
                jsonLength = dataObject.toString().length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns null only when json could not be parsed at all.
        if (code == -1) return pack;

        if (isString) {
            //说明是一个简单类型
            cls = new TypeToken<PackageModel<String>>(){}.getType();
        } else if (isNumber) {
            cls = new TypeToken<PackageModel<Long>>(){}.getType();
        } else if (isBoolean) {
            cls = new TypeToken<PackageModel<Boolean>>(){}.getType();
        }else {
            // 成功且有数据时沿用调用方设置的 cls
            if (code != 0 || (jsonLength) == 0) {
                cls = new TypeToken<PackageModel>(){}.getType();
            }
        }
        pack = new Gson().fromJson(json, cls);
        // Replaces any server-side msg with the RetCode text for the parsed code.
        pack.msg = RetCode.getCodeMsg(MainApplication.getInstance(),pack.code);

        pack.isNullRecord = false;
        // Also true for empty string data "", whose length is 0.
        if (((jsonLength)) == 0) {
            // 记录为空，表示获得查询条件的服务器数据
            pack.isNullRecord = true;
        }
        return pack;
    }

}
