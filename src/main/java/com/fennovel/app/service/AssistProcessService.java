/*
 * Runs as an Android bound service that offers two binder interfaces, chosen per bind by an
 * integer extra: one counts the regular files in a directory, the other forwards named network
 * requests. A forwarded request has its parameter values percent-escaped, is sent by reflection to
 * a ConnectServiceImpl method picked from the request name, and its reply reaches the app as an
 * EventBus event with a success or failure flag and the caller tag. When the server answers with
 * code 405, the service logs in again with the stored credentials and, on success, repeats the
 * original request. Ten seconds after creation, a loop starts that runs every two seconds: while
 * the app flag is on and the main process is active it restarts AuxiliaryProcessService if needed,
 * and once the flag is off it kills this process.
 */
package com.fennovel.app.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.aidl.IAccessNetworksAidl;
import com.fennovel.app.aidl.IAssistProcessAidl;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.fennovel.httpcrypt.utils.HttpCrypto;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observer;

public class AssistProcessService extends Service {
    public static final String TAG = "Terran_A";


    public  static final String ACTION = "com.fennovel.app.service.assistprocess";
    @Override
    public void onCreate() {
        super.onCreate();
        // The outer thread only waits and then starts the watcher thread, so onCreate returns at
        // once and the watcher first runs ten seconds after the service is created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000*10);
                    checkProcessIsRun();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e("Terran_A", "---------onBind-------" );
        // A missing extra yields -1, which falls to the default branch, so only an explicit 0 gets
        // the network interface and every other value gets the file counter.
        int assistprocess_bindcode = intent.getIntExtra("assistprocess_bindcode",-1);
        switch (assistprocess_bindcode){
            case 0:
                return new AccessNetworkServiceImpl();
            case 1:
                return new MyRemoteServiceImpl();

            default:
                return new MyRemoteServiceImpl();
        }

    }

    private class MyRemoteServiceImpl extends IAssistProcessAidl.Stub{
            /**
             * Counts only the direct children that are regular files, so subdirectories and their
             * contents are not included; for example, a directory holding two files and one folder
             * returns 2.
             */
            @Override
            public int getFileCnt(String path) throws RemoteException {

                Log.e(TAG, "path: " +path);



                File dirFile=new File(path);
                int fileCnt=0;
                // A path that does not exist, or that names a plain file, skips the loop and
                // returns 0.
                if (dirFile.exists()&&dirFile.isDirectory()){
                    File[] files=dirFile.listFiles();
                    // listFiles returns null when the directory cannot be read, and that case is
                    // also reported as 0.
                    if (files==null){
                        return 0;
                    }
                    for (int i=0;i<files.length;i++){
                        if (files[i].isFile()){
                            fileCnt++;
                        }
                    }
                }

                return fileCnt;
            }
    }


    private class  AccessNetworkServiceImpl extends IAccessNetworksAidl.Stub {
        /**
         * Reflection failures are printed and swallowed, so the remote caller gets no exception
         * and, in that case, no EventBus event is posted either.
         */
        @Override
        public void ConnectMethod(String methodName, String caller, Map queryMap) throws RemoteException {
            try {
                CallMethod(methodName, caller, queryMap);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }

        /**
         * Works asynchronously: the result arrives later through the Observer and is posted as an
         * event, and the method itself returns nothing about the outcome.
         */
        public void CallMethod(final String methodName, final String caller, final Map queryMap)
                throws ClassNotFoundException, NoSuchMethodException,
                IllegalAccessException, InstantiationException, InvocationTargetException {

            // Each later check overrides the earlier ones, so the precedence is DynamicUrl, then
            // fiel, then GET, then reg or connect; for example, "regGET" resolves to "GET", and a
            // name with none of these parts resolves to "connect".
            String isTyp = "reg";
            if (!methodName.contains("reg")) {
                isTyp = "connect";
            }
            if (methodName.contains("GET")) {
                isTyp = "GET";
            }
            if (methodName.contains("fiel")) {
                isTyp = "fiel";
            }
            if (methodName.contains("DynamicUrl")) {
                isTyp = "DynamicUrl";
            }
            // Copies the caller's map so that escaping never touches queryMap, which the 405 retry
            // passes back in untouched.
            Map<String, String> sendMap = new HashMap<String, String>(queryMap);
            Set<Map.Entry<String, String>> sets = sendMap.entrySet();
            for (Map.Entry<String, String> s : sets) {
                // "%" is escaped first so that the "%" signs produced by the later replacements
                // are not escaped again; for example, "a&b" becomes "a%26b", whereas escaping "%"
                // last would give "a%2526b".
                if (s.getValue().contains("%")) {
                    String v1 = s.getValue().replace("%", URLEncoder.encode("%"));
                    s.setValue(v1);
                }

                if (s.getValue().contains("#")) {
                    String v1 = s.getValue().replace("#", URLEncoder.encode("#"));
                    s.setValue(v1);
                }

                if (s.getValue().contains("&")) {
                    String v1 = s.getValue().replace("&", URLEncoder.encode("&"));
                    s.setValue(v1);
                }

                if (s.getValue().contains("+")) {
                    String v1 = s.getValue().replace("+", URLEncoder.encode("+"));
                    s.setValue(v1);
                }
            }
            // The chosen type string must match a public ConnectServiceImpl method taking (Map,
            // Observer), or getMethod throws NoSuchMethodException.
            Class<?> act = Class.forName("com.fennovel.app.protocol.ConnectServiceImpl");
            Method method = act.getMethod(isTyp, Map.class, Observer.class);
            // A new ConnectServiceImpl instance is created for every call, so it needs a public
            // no-argument constructor.
            method.invoke(act.newInstance(), sendMap,
                    new Observer<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            doFailure(methodName, caller, e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                // The body can be read only once, so the whole string is read here
                                // and reused for the code check and for the success payload.
                                String dataStr = responseBody.string();
                                // optInt returns 0 when "code" is absent, so such a reply takes
                                // the success branch.
                                int rCode = new JSONObject(dataStr).optInt("code");
                                if (rCode == 405) {
                                    // 会话失效，重新登录后再次请求
                                    Des des = new Des("YOUR_DES_KEY");
                                    final SharedPre sharePrefer = SharedPre.getInstance(AssistProcessService.this);
                                    final Map map = new HashMap<String,String>();
                                    map.put("ver", "4");
                                    map.put("method", "login");
                                    map.put("language", MainApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
                                    map.put("appType", "0");
                                    map.put("editionType", "2");
                                    // The time zone is sent only when the map type is "google";
                                    // otherwise the field is present but empty.
                                    String tzone=Constant.MAP_TYPE.equals("google")? Functions.getTimeZone():"";
                                    map.put("timeZones", tzone);
                                    map.put("account", des.encrypt(sharePrefer.getAccount()));
                                    map.put("password", des.encrypt(sharePrefer.getUserPswd()));
                                    map.put("mobileType", GlobalData.ROOM_TYPE);
                                    map.put("clientId", GlobalData.DEVICE_ID);
                                    map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
                                    map.put("app_key", "YOUR_APP_KEY");
                                    // The signature is computed over every field put so far, so
                                    // any field added to the login request must be put before this
                                    // line, and "sign" itself comes after.
                                    String sign = HttpCrypto.getInstance(MainApplication.mInstance).signTopRequest2(map);
                                    map.put("sign", sign);
                                    final Map rMap =new HashMap<String,String>();
                                    // The login parameters are serialised into the query of a full
                                    // URL and sent through DynamicUrl, rather than passed as a
                                    // form map.
                                    rMap.put("url",Constant.API_HOST+"/api/reg"+ConnectServiceImpl.getApi(map));
                                    ConnectServiceImpl.DynamicUrl(rMap, new Observer<ResponseBody>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                            doFailure(methodName, caller, "relogin_erro");

                                        }

                                        @Override
                                        public void onNext(ResponseBody responseBody) {
                                            try {
                                                String dataStr = responseBody.string();
                                                LogUtil.e(">>>>>>>>>[二次登录]:", dataStr);
                                                Type type = new TypeToken<PackageModel<UserInfo>>() {
                                                }.getType();
                                                PackageModel<UserInfo> model = (PackageModel<UserInfo>) new Gson().fromJson(dataStr, type);
                                                // Only a non-null model with data and code 0 counts
                                                // as a successful login; anything else reports
                                                // "relogin_erro" under the original request's
                                                // failure flag.
                                                if (model != null && model.getData() != null && model.code == 0) {
                                                    UserInfo user = (UserInfo) model.getData();
                                                    GlobalData.setUser(user);
                                                    GlobalData.isFirstLoad = true;
                                                    sharePrefer.saveAccount(user.account);
                                                    sharePrefer.saveUserName(user.name);
                                                    sharePrefer.saveUserID(user.id);
                                                    sharePrefer.saveUserCompany(user.companyName);
                                                    sharePrefer.saveUserType(user.type);
                                                    sharePrefer.saveUserParentFlag(user.parentFlag);
                                                    // Replays the original, unescaped queryMap so the
                                                    // retry escapes it once again from scratch, with the
                                                    // new session state saved just above.
                                                    CallMethod(methodName,caller,queryMap);

                                                } else {
                                                    doFailure(methodName, caller, "relogin_erro");
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                doFailure(methodName, caller, "relogin_erro");
                                            } catch (java.lang.InstantiationException e) {
                                                e.printStackTrace();
                                                doFailure(methodName, caller, "relogin_erro");
                                            } catch (InvocationTargetException e) {
                                                e.printStackTrace();
                                                doFailure(methodName, caller, "relogin_erro");
                                            } catch (NoSuchMethodException e) {
                                                e.printStackTrace();
                                                doFailure(methodName, caller, "relogin_erro");
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                                doFailure(methodName, caller, "relogin_erro");
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                                doFailure(methodName, caller, "relogin_erro");
                                            }
                                        }
                                    });
                                } else {
                                    // Successful replies are compressed before posting, so
                                    // receivers must decompress m.json before parsing it.
                                    String json=ZipUtils.compress(dataStr);
                                    Class<?> act = Class.forName("com.fennovel.app.protocol.ServiceApi");
                                    // ServiceApi must declare a field named exactly like
                                    // methodName; its value is the Type that subscribers use to
                                    // parse the JSON, and a missing field ends in doFailure
                                    // instead.
                                    Field field = act.getDeclaredField(methodName);
                                    Object o = act.newInstance();
                                    EventBusModel m = new EventBusModel(C.message.getSuccessFlag(methodName));
                                    m.caller = caller;
                                    m.json = json;
                                    m.cls = (Type) field.get(o);
                                    // The event flag is derived from methodName, so only
                                    // subscribers that listen for that request's success flag and
                                    // match caller react.
                                    EventBus.getDefault().post(m);


                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                doFailure(methodName, caller);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                                doFailure(methodName, caller);
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                                doFailure(methodName, caller);
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                                doFailure(methodName, caller);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                                doFailure(methodName, caller);
                            } catch (Exception e) {
                                e.printStackTrace();
                                doFailure(methodName, caller);
                            }

                        }
                    });

        }
    }

    /**
     * Uses a fixed Chinese user message as the error text when no specific reason is known.
     */
    private void doFailure(String methodName, String caller) {

        doFailure(methodName, caller, "暂时无法获取数据");
    }

    /**
     * Failure events use the same event model as success events, but json holds the plain error
     * text and not compressed data.
     */
    private void doFailure(String methodName, String caller, String error) {

        EventBusModel m = new EventBusModel(C.message.getFailureFlag(methodName));
        m.caller = caller;
        m.json = error;
        // The raw PackageModel type is attached, so a subscriber that parses every event the same
        // way still gets a usable type on failure.
        m.cls = new TypeToken<PackageModel>() {
        }.getType();
        EventBus.getDefault().post(m);
    }
    /***
     * 每两秒检查主进程与辅助服务的运行状态
     */
    private void checkProcessIsRun(){
        // Runs forever on its own thread, and only killing the process ends it; an interrupt
        // during sleep is printed and the loop continues.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try {
                        Thread.sleep(1000*2);
                        // The stored app status acts as an on/off switch: when true the auxiliary
                        // service is kept alive, and when false this process exits.
                        boolean appstatus=SharedPre.getInstance(AssistProcessService.this).getAppstatus();
                        // If the status is on but the main process is not active, neither branch
                        // runs and the loop simply waits for the next tick.
                        if (appstatus&&checkMainprocessIsRun()) {
                            /***
                             * 辅助服务未运行时重新启动
                             */
                            boolean ishas=isServiceWork(AssistProcessService.this,"com.fennovel.app.service.AuxiliaryProcessService");
                            if(!ishas){
                                Intent intent=new Intent();
                                intent.setAction("com.fennovel.app.service.auxiliaryprocess");
                                // Setting the package keeps the action-based Intent limited to
                                // this app, which newer Android versions require before
                                // startService accepts it.
                                intent.setPackage(getPackageName());
                                startService(intent);

                            }
                        }else if (!SharedPre.getInstance(AssistProcessService.this).getAppstatus()){
                            // Kills only this service's own process, so the watcher loop and any
                            // bound interfaces end with it.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The main process is identified as the one named exactly like the package; only the first
     * such entry is checked, and the method returns false if none is found.
     */
    public  boolean checkMainprocessIsRun() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        for (int i = 0; i < processInfoList.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = processInfoList.get(i);
            if (info.processName.equals(getPackageName())) {
                // Foreground, visible and service importance count as running, while a cached or
                // background main process counts as not running.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 running services, so a target beyond that limit would be
        // reported as not running.
        List<ActivityManager.RunningServiceInfo> myList = myManager.getRunningServices(100);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            // Compares the full class name, so serviceName must be fully qualified, as in the call
            // from the watcher loop.
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
