/*
 * Base RxJava observer for raw response bodies that recovers from a rejected session before
 * handing JSON on. onNext reads the body, and when its code field is 405 it logs in again with the
 * stored account and password. It saves the returned user into GlobalData and SharedPre, then
 * calls reload with the request map copied at construction. Any other code goes to tNext.
 * Subclasses override tNext, reload and onError, which do nothing by default, while onNext and
 * onCompleted are final.
 */
package com.fennovel.app.protocol;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.utils.Constant;
import com.fennovel.httpcrypt.utils.HttpCrypto;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observer;

public class TObserver implements rx.Observer<ResponseBody> {

    /**
     * Copy of the original request parameters, kept so reload can replay the call; putAll into
     * this own map means later changes to the caller's map do not reach it.
     */
    private Map<String, String> mMaps = new HashMap<>();

    public TObserver(Map<String, String> maps) {
        if (maps != null) {
            mMaps.putAll(maps);
        }
    }

    @Override
    public final void onNext(ResponseBody body) {
        try {
            // The body is read once as a string; a missing code reads as 0 through optInt and so
            // goes to tNext.
            String json = body.string();
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            // A 405 reply never reaches tNext; the caller learns the outcome only through reload
            // or onError.
            if (code == 405) {//权限再次检测
                Des des = new Des("YOUR_DES_KEY");
                final SharedPre mSP = SharedPre.getInstance(MainApplication.getInstance());

                //召唤登陆
                Map<String, String> params = new HashMap<>();
                params.put("ver", "4");
                params.put("method", "login");
                params.put("language", MainApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
                params.put("appType", "0");
                params.put("editionType", "2");
                params.put("timeZones", Constant.MAP_TYPE.equals("google") ? Functions.getTimeZone() + "" : "");
                // Account and password come from SharedPre and are DES-encrypted before sending.
                params.put("account", des.encrypt(mSP.getAccount()));
                params.put("password", des.encrypt(mSP.getUserPswd()));
                params.put("mobileType", GlobalData.ROOM_TYPE);
                params.put("clientId", GlobalData.DEVICE_ID);
                params.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));

                // app_key must be in the map before signing, because the signature covers every
                // parameter present at that moment; sign itself is added afterwards.
                params.put("app_key", "YOUR_APP_KEY");
                String sign = HttpCrypto.getInstance(MainApplication.mInstance).signTopRequest2(params);
                params.put("sign", sign);

                Map<String, String> pms1 = new HashMap<>();
                //动态切换域名
                pms1.put("url", Constant.API_HOST + "/api/reg" + ConnectServiceImpl.getApi(params));
                // The login request goes through DynamicUrl with a full URL built from API_HOST,
                // the /api/reg path and the query string from getApi.
                ConnectServiceImpl.DynamicUrl(pms1, new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TObserver.this.onError(e);
                    }

                    @Override
                    public void onNext(ResponseBody jsonBody) {
                        try {
                            String json = jsonBody.string();
                            LogUtil.e(">>>>>>>>>[二次登录]:", json);

                            PackageModel<UserInfo> modelData = new Gson().fromJson(json,
                                    new TypeToken<PackageModel<UserInfo>>() {
                                    }.getType());
                            // The re-login counts as failed unless the reply parses, carries data
                            // and has code 0; failure is reported through the outer observer's
                            // onError.
                            if (modelData == null || modelData.getData() == null || modelData.code != 0) {
                                TObserver.this.onError(new Throwable("login faile !"));
                                return;
                            }
                            UserInfo data = modelData.getData();
                            // Session data is refreshed in GlobalData and SharedPre before reload,
                            // so the replayed request sees the new user.
                            GlobalData.setUser(data);
                            GlobalData.isFirstLoad = true;
                            mSP.saveAccount(data.account);
                            mSP.saveUserName(data.name);
                            mSP.saveUserID(data.id);
                            mSP.saveUserCompany(data.companyName);
                            mSP.saveUserType(data.type);
                            mSP.saveUserParentFlag(data.parentFlag);
                            reload(mMaps);
                        } catch (IOException e) {
                            TObserver.this.onError(e);
                        }
                    }
                });
            } else {
                tNext(json);
            }
        } catch (Exception e) {
            // Any failure in reading or parsing, such as a JSONException on a non-JSON body, is
            // routed to onError.
            onError(e);
        }
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Called with the saved parameters after a successful re-login; a subclass can resend its
     * request here, and the default does nothing.
     */
    public void reload(Map<String, String> maps) {

    }

    /**
     * Receives the raw JSON text of every response whose code is not 405.
     */
    public void tNext(String json) {

    }
}
