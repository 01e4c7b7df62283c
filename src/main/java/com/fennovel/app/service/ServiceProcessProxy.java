/*
 * Turns a call such as Method("GetCarList", ...) into a signed parameter map and passes it to
 * AssistProcessService over a bound AIDL interface. Method names the positional values from ARGS,
 * starts from getCommonParams, gets the sent method name from serverMethod, records the calling
 * "Class.method" with getCaller, and signs last. Until the binding is up, finished maps wait in
 * mWaiting, and the connection callback sends them in order. The single instance is created lazily
 * and binds once through the application context.
 */
package com.fennovel.app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.aidl.IAccessNetworksAidl;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.utils.Constant;
import com.fennovel.httpcrypt.utils.HttpCrypto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens' way to the server. Method("Name", args...) names the arguments from ARGS, adds the
 * common parameters and the sign, and hands the call to AssistProcessService over AIDL; the
 * answer comes back on EventBus under C.message.getSuccessFlag("Name") / getFailureFlag("Name")
 * with the caller "SimpleClassName.method" of the screen that asked.
 */
public class ServiceProcessProxy {

    /**
     * Created by the first getInstance call. Its constructor starts the bind, and nothing here
     * clears it.
     */
    private static ServiceProcessProxy mInstance;

    /**
     * The parameter names of every server method, in the order the screens pass the values.
     * The server's method name is the key without a leading "reg_" and without "_", with a
     * lower-case first letter (see serverMethod). Arguments past the names are the empty
     * placeholders some screens pass, and are not sent.
     */
    private static final Map<String, String[]> ARGS = new HashMap<String, String[]>();

    static {
        // Position i names the i-th value a caller passes, so reordering names here swaps values
        // unless every caller changes too. Example: Method("BindDevice", "123", "7") sends
        // imei=123 and loginUserId=7.
        ARGS.put("AddSuggestion", new String[]{"type", "content", "contactWay", "contacts", "pics"});
        ARGS.put("BindDevice", new String[]{"imei", "loginUserId"});
        ARGS.put("CancelInstruction", new String[]{"id"});
        ARGS.put("ClearRecord", new String[]{"imei"});
        ARGS.put("DeleteAlarms", new String[]{"ids", "loginUserId"});
        ARGS.put("DeleteRecord", new String[]{"ids"});
        ARGS.put("DeleteUserFile", new String[]{"imei", "fileUrl"});
        ARGS.put("EditPassword", new String[]{"account", "oldPassword", "newPassword"});
        ARGS.put("FastSendIns", new String[]{"imei", "type", "args"});
        ARGS.put("GetAlarmInfo", new String[]{"loginUserId", "pageNo", "pageSize", "keyword"});
        // An empty array sends only the common parameters and the sign, and drops any values
        // passed.
        ARGS.put("GetAlarmType", new String[]{});
        ARGS.put("GetAppOnlineUserNum", new String[]{});
        ARGS.put("GetAppSet", new String[]{});
        ARGS.put("GetCarCondition", new String[]{"imei"});
        ARGS.put("GetCarDetail", new String[]{"imei"});
        ARGS.put("GetCarList", new String[]{"loginUserId", "maxLat", "maxLng", "minLat", "minLng", "zoom"});
        ARGS.put("GetConfigure", new String[]{"loginUserId"});
        ARGS.put("GetDesUserInfo", new String[]{});
        ARGS.put("GetDeviceByOrgId", new String[]{"orgId", "isQueryNoExpired"});
        ARGS.put("GetDeviceByUserId", new String[]{"loginUserId", "keyword", "pageNo", "pageSize"});
        ARGS.put("GetDeviceInfo", new String[]{"imei"});
        ARGS.put("GetDeviceinfoDes", new String[]{"imei", "validhour"});
        ARGS.put("GetDownloadWaypoint", new String[]{"loginUserId", "imei", "pageNo", "pageSize"});
        ARGS.put("GetFailureList", new String[]{"imei", "pageNo", "pageSize"});
        ARGS.put("GetFenceList", new String[]{"loginUserId", "imei"});
        ARGS.put("GetImeRecoredTimeConfig", new String[]{"imei"});
        ARGS.put("GetLocation", new String[]{"loginUserId", "imei", "startTime", "endTime"});
        ARGS.put("GetMyServiceProvider", new String[]{"loginUserId"});
        ARGS.put("GetOrgAndDevice", new String[]{"loginUserId", "keyword", "isQueryNoExpired"});
        ARGS.put("GetOrganize", new String[]{"loginUserId"});
        ARGS.put("GetOrganizeForDevList", new String[]{"status", "loginUserId", "keyword"});
        ARGS.put("GetUserFile", new String[]{"imei"});
        ARGS.put("GetRouteList", new String[]{"imei", "startTime", "endTime"});
        ARGS.put("GetStopFlag", new String[]{"imei", "startTime", "endTime", "mapType"});
        ARGS.put("QueryFastInstruction", new String[]{"imei"});
        ARGS.put("QueryInstructionLog", new String[]{"imei", "isOffLine", "status", "pageNo", "pageSize"});
        ARGS.put("QueryLocusQueryRange", new String[]{"imei"});
        // A caller passing only four values for SaveFence sends just loginUserId, imei, fenceId
        // and fenName. The remaining names are left out, not sent empty.
        ARGS.put("SaveFence", new String[]{"loginUserId", "imei", "fenceId", "fenName", "radius", "lat", "lng", "mapType", "scale"});
        ARGS.put("SaveFenceUser", new String[]{"fenceId", "userId"});
        ARGS.put("SendUnbindValidCode", new String[]{});
        ARGS.put("SetAlarmType", new String[]{"typeIds", "configs"});
        ARGS.put("SetAppSet", new String[]{"id", "parentId", "configureId"});
        ARGS.put("SetAppSetAll", new String[]{"flag"});
        ARGS.put("SetConfigure", new String[]{"loginUserId", "message", "dayall", "startTime", "endTime",
                "sound", "shock", "language", "timeZones", "isltAuto"});
        ARGS.put("SetFenceAlarm", new String[]{"imei", "fenceId", "fenceIn", "fenceOut", "delayIn", "delayOut"});
        ARGS.put("TrackByTime", new String[]{"imei", "startTime", "endTime", "posType"});
        ARGS.put("UnbindDevice", new String[]{"imei", "validCode"});
        ARGS.put("UpdateDeviceInfo", new String[]{"imei", "deviceName", "vehicleNumber", "driverName", "driverPhone", "sim",
                "vehicleColor", "totalKm", "icon", "reMark"});
        ARGS.put("editUser", new String[]{"loginUserId", "name", "phone", "email"});
        ARGS.put("getAchievement", new String[]{"startTime", "endTime", "imei", "dateType"});
        ARGS.put("getDriveScore", new String[]{"startTime", "endTime", "imei", "score"});
        ARGS.put("getMailageFlagByMonth", new String[]{"imei", "month"});
        ARGS.put("getPointAndAlarm", new String[]{"startTime", "endTime", "imei", "showDeScore"});
        ARGS.put("getSimIsCardOperator", new String[]{"sim", "imei"});
        ARGS.put("listSimRecharge", new String[]{"loginUserId", "simAlarmStatus", "pageNo", "pageSize"});
        ARGS.put("push_haiwei", new String[]{"loginUserId", "token"});
        // serverMethod strips "reg_", so reg_Logout goes out as method=logout and reg_logOff as
        // method=logOff.
        ARGS.put("reg_Logout", new String[]{});
        ARGS.put("reg_logOff", new String[]{});
        ARGS.put("reg_login", new String[]{"account", "password"});
        ARGS.put("send_Custom_Instruct", new String[]{"imei", "instruct"});
        ARGS.put("send_Seach_Device_State", new String[]{"imei", "instruct"});
        ARGS.put("set_alarm_tone", new String[]{"loginUserId", "promptTone"});
    }

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Guarded by this
     * instance's lock, which also guards mWaiting.
     */
    private IAccessNetworksAidl mService;
    /** Calls made before the service is bound: method name, caller, query map. */
    private final List<Object[]> mWaiting = new ArrayList<Object[]>();

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The queue is copied and emptied under the lock, then sent outside it, so a Method
            // call on another thread never waits on remote calls. Queued calls go out in the order
            // made, each with the timestamp and sign from when it was built.
            List<Object[]> waiting;
            synchronized (ServiceProcessProxy.this) {
                mService = IAccessNetworksAidl.Stub.asInterface(service);
                waiting = new ArrayList<Object[]>(mWaiting);
                mWaiting.clear();
            }
            for (Object[] call : waiting) {
                send((String) call[0], (String) call[1], (Map) call[2]);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (ServiceProcessProxy.this) {
                // Method calls after this are queued again until onServiceConnected runs once
                // more.
                mService = null;
            }
        }
    };

    private ServiceProcessProxy() {
        // Uses the application context, so the binding does not depend on any screen's lifetime.
        Context context = MainApplication.getInstance();
        Intent intent = new Intent(context, AssistProcessService.class);
        intent.putExtra(C.message.ASSISTPROCESS_BINDCODE, C.message.ASSISTPROCESS_NET);
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public static synchronized ServiceProcessProxy getInstance() {
        if (mInstance == null) {
            mInstance = new ServiceProcessProxy();
        }
        return mInstance;
    }

    public void Method(String methodName, String... args) {
        // Must run directly inside Method. getCaller reports the first stack frame outside this
        // class, which is the method that called Method.
        String caller = getCaller();
        // Reg parameters are added only when the name starts with
        // C.message.SERVICEPROX_METHOD_FLG_REG followed by an underscore.
        Map<String, String> map = getCommonParams(serverMethod(methodName),
                methodName.startsWith(C.message.SERVICEPROX_METHOD_FLG_REG + "_"));
        String[] names = ARGS.get(methodName);
        if (names != null) {
            // Values past the last name are ignored, and names past the last value are not put. A
            // null value is sent as an empty string.
            for (int i = 0; i < names.length && i < args.length; i++) {
                map.put(names[i], args[i] == null ? "" : args[i]);
            }
        }
        // The sign covers the finished map, so it must stay the last entry put; anything added
        // later would go out unsigned.
        map.put("sign", HttpCrypto.getInstance(MainApplication.getInstance()).signTopRequest2(map));
        // The null check and the queueing share the lock onServiceConnected takes, so no call is
        // queued after the queue has been drained.
        synchronized (this) {
            if (mService == null) {
                mWaiting.add(new Object[]{methodName, caller, map});
                return;
            }
        }
        send(methodName, caller, map);
    }

    /**
     * A RemoteException, such as when the service's process has died, is only printed. The call is
     * not retried, and nothing is posted for it here.
     */
    private void send(String methodName, String caller, Map map) {
        try {
            mService.ConnectMethod(methodName, caller, map);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters every request carries, as the re-login in AssistProcessService builds them;
     * the calls to /api/reg also say which app and phone they come from. The sign is added last.
     */
    public static Map<String, String> getCommonParams(String method, boolean reg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ver", "4");
        map.put("method", method);
        map.put("language", Functions.language(MainApplication.getInstance()));
        if (reg) {
            map.put("appType", "0");
            map.put("editionType", Constant.EDITION_TYPE);
            // Reg calls always carry timeZones, but it holds Functions.getTimeZone() only when
            // Constant.MAP_TYPE is "google", otherwise an empty string.
            map.put("timeZones", Constant.MAP_TYPE.equals("google") ? Functions.getTimeZone() : "");
            map.put("mobileType", GlobalData.ROOM_TYPE);
            map.put("clientId", GlobalData.DEVICE_ID);
        }
        map.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
        map.put("app_key", "YOUR_APP_KEY");
        return map;
    }

    /** "reg_login" → "login", "send_Custom_Instruct" → "sendCustomInstruct", "GetCarList" → "getCarList". */
    private static String serverMethod(String methodName) {
        // Only a leading "reg_" is stripped. The rest is split on "_": the first non-empty part
        // gets a lower-case first letter and each later part an upper-case one. Example:
        // "send_Seach_Device_State" gives "sendSeachDeviceState" and "push_haiwei" gives
        // "pushHaiwei"; empty parts from doubled underscores are skipped.
        String name = methodName.startsWith("reg_") ? methodName.substring(4) : methodName;
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            if (part.length() > 0) {
                sb.append(sb.length() == 0 ? part.substring(0, 1).toLowerCase() : part.substring(0, 1).toUpperCase());
                sb.append(part.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * "SimpleClassName.method" of the code that called Method, the form the screens compare
     * (e.g. "AlarmActivity.onNextPage").
     */
    private static String getCaller() {
        // The trace starts with getCaller, then Method, and the class check skips both. Only the
        // text after the last dot is kept, so a call from an anonymous listener yields e.g.
        // "AlarmActivity$1.onClick". The result is an empty string if every frame belongs to this
        // class.
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            String cls = frame.getClassName();
            if (!cls.equals(ServiceProcessProxy.class.getName())) {
                return cls.substring(cls.lastIndexOf('.') + 1) + "." + frame.getMethodName();
            }
        }
        return "";
    }
}
