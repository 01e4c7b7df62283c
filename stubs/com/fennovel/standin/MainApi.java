// Part of the stand-in for the fleet-tracking platform: what the main screen's tabs ask for (see
// StandInServer).
package com.fennovel.standin;

import com.fennovel.app.common.Des;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The devices, alarms and account of the main screen. A user's devices are the "devices" with its
 * userId (loginUserId, else the session's user); each sits in one of the user's "organizes"
 * (organizeId).
 * getCarList: the devices in the box maxLat/maxLng/minLat/minLng (all of them when the box is 0),
 * with dataTotalRows. getCarDetail: one device with its details (idelTiem is the device's "time",
 * idle milliseconds; simType as getSimIsCardOperator answers it). getOrganizeForDevList: the groups holding devices of the status ("all",
 * "online": activated and not offline, "offline": activated and offline, "inactive": not
 * activated) whose imei or name holds the keyword, each with its devices (their user's name and
 * service provider added, see row) and total.
 * getAlarmInfo: a page of the alarms of the user's devices, newest first, the keyword in the imei
 * or the device's name, leaving out the types hidden in the alarm filter (AlarmApi).
 * deleteAlarms: the alarms with the ids (comma-separated; none: all of the
 * user's) are gone. getConfigure: the user's "configures" entry. getDesUserInfo: the account,
 * DES-encrypted. getDeviceinfoDes: the share token of one of the user's devices, DES-encrypted imei and end of
 * validity. getSimIsCardOperator: the device's card (iccid, and its simType in "simCards": which
 * top-up page; "0" for a card the platform does not sell).
 */
public class MainApi implements Area {

    public static final int CODE_NO_DEVICE = 1002;

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("getCarList", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                double maxLat = number(call.param("maxLat"));
                double maxLng = number(call.param("maxLng"));
                double minLat = number(call.param("minLat"));
                double minLng = number(call.param("minLng"));
                boolean all = maxLat == 0 && maxLng == 0 && minLat == 0 && minLng == 0;
                JsonArray found = new JsonArray();
                for (JsonObject device : devices(call)) {
                    double lat = number(field(device, "lat"));
                    double lng = number(field(device, "lng"));
                    if (all || (lat >= minLat && lat <= maxLat && lng >= minLng && lng <= maxLng)) {
                        found.add(device);
                    }
                }
                return Reply.ok(found).rows(found.size());
            }
        });
        routes.method("getCarDetail", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return noDevice();
                }
                JsonObject detail = device.deepCopy();
                detail.addProperty("idelTiem", field(device, "time"));
                detail.addProperty("electQuantity", field(device, "elecQuantity"));
                detail.addProperty("simType", simType(call.data(), device));
                return Reply.ok(detail);
            }
        });
        routes.method("getOrganizeForDevList", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String status = call.param("status", "all");
                String keyword = call.param("keyword", "").toLowerCase();
                JsonArray orgList = new JsonArray();
                for (JsonObject organize : call.data().where("organizes", "userId", userId(call))) {
                    JsonArray deviceInfoList = new JsonArray();
                    for (JsonObject device : devices(call)) {
                        if (field(organize, "id").equals(field(device, "organizeId")) && hasStatus(device, status)
                                && matches(device, keyword)) {
                            deviceInfoList.add(row(call.data(), device));
                        }
                    }
                    if (deviceInfoList.size() > 0) {
                        JsonObject group = organize.deepCopy();
                        group.addProperty("total", String.valueOf(deviceInfoList.size()));
                        group.add("deviceInfoList", deviceInfoList);
                        orgList.add(group);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("orgList", orgList);
                return Reply.ok(data);
            }
        });
        routes.method("getAlarmInfo", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String keyword = call.param("keyword", "").toLowerCase();
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject alarm : alarms(call)) {
                    JsonObject device = call.data().find("devices", "imei", field(alarm, "imei"));
                    if (matches(device, keyword) && AlarmApi.shown(call, alarm)) {
                        JsonObject row = alarm.deepCopy();
                        row.addProperty("devName", field(device, "deviceName"));
                        found.add(row);
                    }
                }
                StandInData.sort(found, "pushTime", true);
                return Reply.ok(call.page(found, 10)).rows(found.size());
            }
        });
        routes.method("deleteAlarms", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                List<String> ids = Arrays.asList(call.param("ids", "").split(","));
                boolean all = call.param("ids", "").isEmpty();
                for (JsonObject alarm : alarms(call)) {
                    if (all || ids.contains(field(alarm, "id"))) {
                        call.data().array("alarms").remove(alarm);
                    }
                }
                return Reply.code(0, "success");
            }
        });
        routes.method("getConfigure", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject configure = call.data().find("configures", "userId", userId(call));
                return Reply.ok(configure == null ? new JsonObject() : configure);
            }
        });
        routes.method("getDesUserInfo", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject info = call.user().deepCopy();
                info.remove("password");
                return Reply.ok(new Des(UserApi.DES_KEY).encrypt(info.toString()));
            }
        });
        routes.method("getDeviceinfoDes", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null || !field(device, "userId").equals(userId(call))) {
                    return noDevice();
                }
                long end = System.currentTimeMillis() + call.intParam("validhour", 1) * 3600000L;
                return Reply.ok(new Des(UserApi.DES_KEY).encrypt(call.param("imei", "") + "," + end));
            }
        });
        routes.method("getSimIsCardOperator", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return noDevice();
                }
                JsonObject card = new JsonObject();
                card.addProperty("iccid", field(device, "iccid"));
                card.addProperty("simType", simType(call.data(), device));
                return Reply.ok(card);
            }
        });
    }

    /** Which top-up page the device's card has ("simCards"); "0" for a card the platform does not sell. */
    static String simType(StandInData data, JsonObject device) {
        return field(data.find("simCards", "iccid", field(device, "iccid")), "simType", "0");
    }

    /** A device as the lists show it: with its user's name and its service provider (the user's parent). */
    static JsonObject row(StandInData data, JsonObject device) {
        JsonObject user = data.find("users", "id", field(device, "userId"));
        JsonObject provider = data.find("users", "id", field(user, "parentId"));
        JsonObject row = device.deepCopy();
        row.addProperty("userName", field(user, "name"));
        row.addProperty("parentName", field(provider, "name"));
        row.addProperty("parentPhone", field(provider, "phone"));
        return row;
    }

    static String userId(Call call) {
        return call.param("loginUserId", call.userId());
    }

    static List<JsonObject> devices(Call call) {
        return call.data().where("devices", "userId", userId(call));
    }

    /** The alarms of the user's devices. */
    static List<JsonObject> alarms(Call call) {
        Set<String> imeis = new HashSet<String>();
        for (JsonObject device : devices(call)) {
            imeis.add(field(device, "imei"));
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject alarm : call.data().where("alarms", "id", null)) {
            if (imeis.contains(field(alarm, "imei"))) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Whether the device's imei or name holds the keyword (in lower case). */
    static boolean matches(JsonObject device, String keyword) {
        return field(device, "imei").contains(keyword) || field(device, "deviceName").toLowerCase().contains(keyword);
    }

    static boolean hasStatus(JsonObject device, String status) {
        boolean activated = "1".equals(field(device, "activationFlag"));
        boolean offline = "0".equals(field(device, "status"));
        switch (status) {
            case "online":
                return activated && !offline;
            case "offline":
                return activated && offline;
            case "inactive":
                return !activated;
            default:
                return true;
        }
    }

    static Reply noDevice() {
        return Reply.code(CODE_NO_DEVICE, "no such device");
    }

    static String field(JsonObject o, String name) {
        return field(o, name, "");
    }

    /** The field as text, or def when the object or the field is missing. */
    static String field(JsonObject o, String name, String def) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
