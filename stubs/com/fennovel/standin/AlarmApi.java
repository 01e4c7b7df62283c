// Part of the stand-in for the fleet-tracking platform: the alarm filter and the push settings (see
// StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonObject;

/**
 * What the user chose about alarms, each kept per user (userId, else the session's user).
 * getAlarmType: the "alarmTypes" (id, name, alarmConfig "1" shown / "0" hidden; each names the
 * alarm "status" it covers). setAlarmType: typeIds and configs, comma-separated and paired by
 * position. getAlarmInfo leaves out the alarms of a hidden type (see {@link #shown}).
 * setConfigure: the user's "configures" entry takes the values sent. setAlarmTone: its promptTone.
 * getAppSet: the "appSets" (which alarms are pushed: id, parentId, configureId, value, appConfig).
 * setAppSet: the entry with the id switches its appConfig and answers its configure id (given one
 * the first time). setAppSetAll: every entry takes the flag. pushHaiwei: the phone's push token is
 * kept on the user.
 */
public class AlarmApi implements Area {

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("getAlarmType", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(call.data().where("alarmTypes", "userId", MainApi.userId(call)));
            }
        });
        routes.method("setAlarmType", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String[] ids = call.param("typeIds", "").split(",");
                String[] configs = call.param("configs", "").split(",");
                for (JsonObject type : call.data().where("alarmTypes", "userId", MainApi.userId(call))) {
                    for (int i = 0; i < ids.length && i < configs.length; i++) {
                        if (ids[i].equals(MainApi.field(type, "id"))) {
                            type.addProperty("alarmConfig", configs[i]);
                        }
                    }
                }
                return Reply.code(0, "success");
            }
        });
        routes.method("setConfigure", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject configure = configure(call);
                for (String name : new String[]{"message", "dayall", "startTime", "endTime", "sound", "shock",
                        "language", "timeZones", "isltAuto"}) {
                    if (call.param(name) != null) {
                        configure.addProperty(name, call.param(name));
                    }
                }
                return Reply.code(0, "success");
            }
        });
        routes.method("setAlarmTone", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                configure(call).addProperty("promptTone", call.param("promptTone", ""));
                return Reply.code(0, "success");
            }
        });
        routes.method("getAppSet", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(call.data().where("appSets", "userId", MainApi.userId(call)));
            }
        });
        routes.method("setAppSet", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String id = call.param("id", "");
                for (JsonObject set : call.data().where("appSets", "userId", MainApi.userId(call))) {
                    if (id.equals(MainApi.field(set, "id"))) {
                        set.addProperty("appConfig", "0".equals(MainApi.field(set, "appConfig")) ? "1" : "0");
                        if (MainApi.field(set, "configureId").isEmpty()) {
                            set.addProperty("configureId", "9" + id);
                        }
                        return Reply.ok(MainApi.field(set, "configureId"));
                    }
                }
                return Reply.code(-1, "no such alarm type");
            }
        });
        routes.method("setAppSetAll", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                for (JsonObject set : call.data().where("appSets", "userId", MainApi.userId(call))) {
                    set.addProperty("appConfig", call.param("flag", "0"));
                }
                return Reply.code(0, "success");
            }
        });
        routes.method("pushHaiwei", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject user = call.data().find("users", "id", MainApi.userId(call));
                if (user != null) {
                    user.addProperty("pushToken", call.param("token", ""));
                }
                return Reply.code(0, "success");
            }
        });
    }

    /** False for an alarm whose type the user has hidden in the filter. */
    static boolean shown(Call call, JsonObject alarm) {
        for (JsonObject type : call.data().where("alarmTypes", "userId", MainApi.userId(call))) {
            if (MainApi.field(type, "status").equals(MainApi.field(alarm, "status"))) {
                return !"0".equals(MainApi.field(type, "alarmConfig"));
            }
        }
        return true;
    }

    /** The user's "configures" entry, made when missing. */
    private static JsonObject configure(Call call) {
        String userId = MainApi.userId(call);
        JsonObject configure = call.data().find("configures", "userId", userId);
        if (configure == null) {
            configure = new JsonObject();
            configure.addProperty("userId", userId);
            call.data().array("configures").add(configure);
        }
        return configure;
    }
}
