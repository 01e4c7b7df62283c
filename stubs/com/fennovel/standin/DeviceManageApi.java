// Part of the stand-in for the fleet-tracking platform: managing devices, their fences and their
// condition (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * bindDevice: a device of "devices" that no account has (userId "") joins the user (its first
 * group, isBind "1"); an unknown imei gets 1002, a device bound already 1004. getDeviceInfo: the
 * device as DeviceInfoDetail (its SIM number is "simNo"; the icons to choose from are "allIcon").
 * updateDeviceInfo: the user's device takes the values sent. sendUnbindValidCode: the user's phone
 * gets "unbindValidCode" (kept in "smsSent"). unbindDevice: the user's device leaves the account;
 * an account of type "3" needs the last code sent to it (else 1005).
 * The fences ("fences", each with its devices in configureList and its users in userIds):
 * getFenceList: the user's fences; with an imei only those of the device, with its entry and exit
 * alarms (alarmParam) and delays. saveFence: a new circle (no fenceId; it applies to the imei) or
 * the fence's new name, centre and radius; answers the fence id. setFenceAlarm: the device's alarms
 * and delays on the fence. saveGeoAlarmSet (SaveGeoBean as JSON body): the fence's devices become
 * the imeis sent, or with imei "-1" all of the user's usable devices but the filterParameters
 * (over 1000: 5023). saveFenceUser: a user joins the fence (over 20: 5022). /api/custTree
 * (getAppFenceTree): the page of the user and its sub-users (parentId), each choosing itself
 * through JimiApp.swithUser(userId); with method queryCustomerTree it is AccountApi's page.
 * getCarCondition: the device's "conditions" entry (OBD readings) and the number of its "failures".
 */
public class DeviceManageApi implements Area {

    public static final int CODE_BOUND = 1004;
    public static final int CODE_WRONG_VALID_CODE = 1005;
    public static final int CODE_NO_FENCE = 1008;
    public static final int CODE_TOO_MANY_USERS = 5022;
    public static final int CODE_TOO_MANY_DEVICES = 5023;

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("bindDevice", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return MainApi.noDevice();
                }
                if (!MainApi.field(device, "userId").isEmpty()) {
                    return Reply.code(CODE_BOUND, "the device is bound already");
                }
                String userId = MainApi.userId(call);
                List<JsonObject> groups = call.data().where("organizes", "userId", userId);
                device.addProperty("userId", userId);
                device.addProperty("organizeId", groups.isEmpty() ? "" : MainApi.field(groups.get(0), "id"));
                device.addProperty("isBind", "1");
                return Reply.code(0, "success");
            }
        });
        routes.method("getDeviceInfo", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return MainApi.noDevice();
                }
                JsonObject info = new JsonObject();
                for (String name : new String[]{"imei", "deviceName", "vehicleNumber", "installPosition", "driverName",
                        "driverPhone", "reMark", "vehicleColor", "simActivaction", "simExpiration", "icon", "speed", "lat",
                        "lng", "totalKm", "imsi", "iccid", "expiration", "hbTime", "speedType", "activationFlag",
                        "expireFlag", "deviceType", "powerValue", "powerStatus", "accFlag", "mcType", "simStatus"}) {
                    info.addProperty(name, MainApi.field(device, name));
                }
                info.addProperty("status", (int) MainApi.number(MainApi.field(device, "status")));
                info.addProperty("sim", MainApi.field(device, "simNo"));
                info.addProperty("allIcon", call.data().string("allIcon"));
                info.addProperty("locationTime", MainApi.field(device, "gpsTime"));
                info.addProperty("accStatus", MainApi.field(device, "acc"));
                info.addProperty("electQuantity", MainApi.field(device, "elecQuantity"));
                return Reply.ok(info);
            }
        });
        routes.method("updateDeviceInfo", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = userDevice(call);
                if (device == null) {
                    return MainApi.noDevice();
                }
                for (String name : new String[]{"deviceName", "vehicleNumber", "driverName", "driverPhone", "vehicleColor",
                        "totalKm", "icon", "reMark"}) {
                    device.addProperty(name, call.param(name, ""));
                }
                device.addProperty("simNo", call.param("sim", ""));
                return Reply.code(0, "success");
            }
        });
        routes.method("sendUnbindValidCode", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject sms = new JsonObject();
                sms.addProperty("userId", call.userId());
                sms.addProperty("account", MainApi.field(call.user(), "account"));
                sms.addProperty("code", call.data().string("unbindValidCode"));
                sms.addProperty("time", StandInData.now());
                call.data().array("smsSent").add(sms);
                return Reply.code(0, "success");
            }
        });
        routes.method("unbindDevice", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = userDevice(call);
                if (device == null) {
                    return MainApi.noDevice();
                }
                if ("3".equals(MainApi.field(call.user(), "type"))) {
                    List<JsonObject> sent = call.data().where("smsSent", "userId", call.userId());
                    if (sent.isEmpty() || !MainApi.field(sent.get(sent.size() - 1), "code").equals(call.param("validCode"))) {
                        return Reply.code(CODE_WRONG_VALID_CODE, "wrong verification code");
                    }
                }
                device.addProperty("userId", "");
                device.addProperty("isBind", "0");
                return Reply.code(0, "success");
            }
        });
        routes.method("getFenceList", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String imei = call.param("imei", "");
                JsonArray list = new JsonArray();
                for (JsonObject fence : call.data().where("fences", "userId", MainApi.userId(call))) {
                    JsonObject geo = fence.deepCopy();
                    geo.remove("userIds");
                    if (!imei.isEmpty()) {
                        JsonObject entry = entry(fence, imei);
                        if (entry == null) {
                            continue;
                        }
                        JsonObject alarmParam = new JsonObject();
                        for (String name : new String[]{"fenceIn", "fenceOut", "delayIn", "delayOut"}) {
                            alarmParam.addProperty(name, MainApi.field(entry, name));
                        }
                        geo.add("alarmParam", alarmParam);
                        geo.addProperty("delayIn", MainApi.field(entry, "delayIn"));
                        geo.addProperty("delayOut", MainApi.field(entry, "delayOut"));
                    }
                    list.add(geo);
                }
                return Reply.ok(list);
            }
        });
        routes.method("saveFence", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String userId = MainApi.userId(call);
                String fenceId = call.param("fenceId", "");
                JsonObject fence;
                if (fenceId.isEmpty()) {
                    int max = 4000;
                    for (JsonElement e : call.data().array("fences")) {
                        max = Math.max(max, (int) MainApi.number(MainApi.field(e.getAsJsonObject(), "fenceId")));
                    }
                    fenceId = String.valueOf(max + 1);
                    fence = new JsonObject();
                    fence.addProperty("fenceId", fenceId);
                    fence.addProperty("userId", userId);
                    fence.addProperty("fenceType", "1");
                    fence.addProperty("delayIn", "0");
                    fence.addProperty("delayOut", "0");
                    fence.add("configureList", new JsonArray());
                    fence.add("userIds", new JsonArray());
                    call.data().array("fences").add(fence);
                } else {
                    fence = userFence(call, fenceId);
                    if (fence == null) {
                        return Reply.code(CODE_NO_FENCE, "no such fence");
                    }
                }
                double lat = MainApi.number(call.param("lat"));
                double lng = MainApi.number(call.param("lng"));
                JsonObject point = new JsonObject();
                point.addProperty("lat", lat);
                point.addProperty("lng", lng);
                JsonArray points = new JsonArray();
                points.add(point);
                fence.addProperty("fenName", call.param("fenName", ""));
                fence.addProperty("radius", call.param("radius", ""));
                fence.addProperty("mapType", call.param("mapType", ""));
                fence.addProperty("scale", call.param("scale", ""));
                fence.addProperty("addr", PageApi.address(call.data(), lat, lng));
                fence.add("points", points);
                String imei = call.param("imei", "");
                if (!imei.isEmpty() && entry(fence, imei) == null) {
                    fence.getAsJsonArray("configureList").add(newEntry(imei));
                }
                return Reply.ok(fenceId);
            }
        });
        routes.method("setFenceAlarm", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject fence = userFence(call, call.param("fenceId", ""));
                JsonObject entry = fence == null ? null : entry(fence, call.param("imei", ""));
                if (entry == null) {
                    return Reply.code(CODE_NO_FENCE, "no such fence");
                }
                for (String name : new String[]{"fenceIn", "fenceOut", "delayIn", "delayOut"}) {
                    entry.addProperty(name, call.param(name, ""));
                }
                return Reply.code(0, "success");
            }
        });
        routes.method("saveGeoAlarmSet", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject geo = JsonParser.parseString(call.body()).getAsJsonObject();
                JsonObject fence = userFence(call, MainApi.field(geo, "geoId"));
                if (fence == null) {
                    return Reply.code(CODE_NO_FENCE, "no such fence");
                }
                Set<String> imeis = new LinkedHashSet<String>();
                if ("-1".equals(MainApi.field(geo, "imei"))) {
                    List<String> left = Arrays.asList(MainApi.field(geo, "filterParameters").split(","));
                    for (JsonObject device : MainApi.devices(call)) {
                        String imei = MainApi.field(device, "imei");
                        if ("1".equals(MainApi.field(device, "activationFlag"))
                                && !"0".equals(MainApi.field(device, "expireFlag")) && !left.contains(imei)) {
                            imeis.add(imei);
                        }
                    }
                } else {
                    for (String imei : MainApi.field(geo, "imei").split(",")) {
                        if (!imei.isEmpty()) {
                            imeis.add(imei);
                        }
                    }
                }
                if (imeis.size() > 1000) {
                    return Reply.code(CODE_TOO_MANY_DEVICES, "at most 1000 devices");
                }
                JsonArray configureList = new JsonArray();
                for (String imei : imeis) {
                    JsonObject entry = entry(fence, imei);
                    configureList.add(entry != null ? entry : newEntry(imei));
                }
                fence.add("configureList", configureList);
                return Reply.code(0, "success");
            }
        });
        routes.method("saveFenceUser", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject fence = userFence(call, call.param("fenceId", ""));
                if (fence == null) {
                    return Reply.code(CODE_NO_FENCE, "no such fence");
                }
                if (!fence.has("userIds")) {
                    fence.add("userIds", new JsonArray());
                }
                JsonArray users = fence.getAsJsonArray("userIds");
                String userId = call.param("userId", "");
                for (JsonElement e : users) {
                    if (e.getAsString().equals(userId)) {
                        return Reply.code(0, "success");
                    }
                }
                if (users.size() >= 20) {
                    return Reply.code(CODE_TOO_MANY_USERS, "at most 20 users");
                }
                users.add(userId);
                return Reply.code(0, "success");
            }
        });
        routes.page("/api/custTree", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                if ("queryCustomerTree".equals(call.param("method"))) {
                    return AccountApi.customerTree(call);
                }
                String userId = call.param("loginUserId", "");
                List<JsonObject> users = call.data().where("users", "id", userId);
                users.addAll(call.data().where("users", "parentId", userId));
                StringBuilder html = new StringBuilder("<ul>");
                for (JsonObject user : users) {
                    html.append("<li><a href=\"javascript:JimiApp.swithUser(").append(Reply.escape(Reply.js(MainApi.field(user, "id"))))
                            .append(")\">").append(Reply.escape(MainApi.field(user, "name"))).append("</a></li>");
                }
                return Reply.page("", html.append("</ul>"));
            }
        });
        routes.method("getCarCondition", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String imei = call.param("imei", "");
                if (call.device() == null) {
                    return MainApi.noDevice();
                }
                JsonObject reading = call.data().find("conditions", "imei", imei);
                if (reading == null) {
                    return Reply.ok(null);
                }
                JsonObject condition = reading.deepCopy();
                condition.remove("imei");
                condition.addProperty("failureNum", call.data().where("failures", "imei", imei).size());
                return Reply.ok(condition);
            }
        });
    }

    /** The user's device with the call's imei, or null. */
    static JsonObject userDevice(Call call) {
        JsonObject device = call.data().find("devices", "imei", call.param("imei", ""));
        return device != null && MainApi.field(device, "userId").equals(MainApi.userId(call)) ? device : null;
    }

    /** The user's fence with the id, or null. */
    static JsonObject userFence(Call call, String fenceId) {
        JsonObject fence = call.data().find("fences", "fenceId", fenceId);
        return fence != null && MainApi.field(fence, "userId").equals(MainApi.userId(call)) ? fence : null;
    }

    /** The fence's entry (SignDevice) of the device, or null. */
    static JsonObject entry(JsonObject fence, String imei) {
        for (JsonElement e : fence.getAsJsonArray("configureList")) {
            if (imei.equals(MainApi.field(e.getAsJsonObject(), "imei"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A device newly on a fence: alarms on entry and exit, no delay. */
    static JsonObject newEntry(String imei) {
        JsonObject entry = new JsonObject();
        entry.addProperty("imei", imei);
        entry.addProperty("status", "1");
        entry.addProperty("fenceIn", "true");
        entry.addProperty("fenceOut", "true");
        entry.addProperty("delayIn", "0");
        entry.addProperty("delayOut", "0");
        return entry;
    }
}
