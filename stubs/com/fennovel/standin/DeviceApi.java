// Part of the stand-in for the fleet-tracking platform: one device, where it is and finding it (see
// StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A device's position is the newest of its own record (lat, lng, gpsTime, direction, speed) and its
 * newest "tracks" point, so that a point added to "tracks" is where the device is now.
 * getLocation: the device's position (DeviceLocation fields); with startTime and endTime also
 * "gpsPoint", its track points of that span (both ends included), oldest first.
 * getDeviceByUserId: a page of the user's devices whose imei or name holds the keyword, with
 * dataTotalRows. /api/locationIndex and /api/tracking: the device's page of the web map (its name,
 * position, time and address).
 */
public class DeviceApi implements Area {

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("getLocation", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.data().find("devices", "imei", call.param("imei", ""));
                if (device == null) {
                    return Reply.code(MainApi.CODE_NO_DEVICE, "no such device");
                }
                if (MainApi.field(device, "lat").isEmpty()) {
                    return Reply.ok(null);
                }
                JsonObject location = location(call.data(), device);
                String start = call.param("startTime", "");
                if (!start.isEmpty()) {
                    location.add("gpsPoint", points(call.data(), MainApi.field(device, "imei"), start,
                            call.param("endTime", "9999")));
                }
                return Reply.ok(location);
            }
        });
        routes.method("getDeviceByUserId", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String keyword = call.param("keyword", "").toLowerCase();
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject device : MainApi.devices(call)) {
                    if (MainApi.field(device, "imei").contains(keyword)
                            || MainApi.field(device, "deviceName").toLowerCase().contains(keyword)) {
                        found.add(device);
                    }
                }
                return Reply.ok(StandInData.page(found, call.intParam("pageNo", 1), call.intParam("pageSize", 20)))
                        .rows(found.size());
            }
        });
        StandInServer.Handler page = new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.data().find("devices", "imei", call.param("imei", ""));
                StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                        + "</head><body>");
                if (device == null || MainApi.field(device, "lat").isEmpty()) {
                    html.append("<p>No position</p>");
                } else {
                    JsonObject location = location(call.data(), device);
                    html.append("<h3>").append(CommandApi.html(MainApi.field(device, "deviceName"))).append("</h3><p>")
                            .append(MainApi.field(location, "lat")).append(", ").append(MainApi.field(location, "lng"))
                            .append("</p><p>").append(MainApi.field(location, "time")).append("</p><p>")
                            .append(CommandApi.html(PageApi.address(call.data(), MainApi.number(MainApi.field(location, "lat")),
                                    MainApi.number(MainApi.field(location, "lng"))))).append("</p>");
                }
                return Reply.raw("text/html;charset=utf-8", html.append("</body></html>").toString().getBytes(Reply.UTF8));
            }
        };
        routes.page("/api/locationIndex", page);
        routes.page("/api/tracking", page);
    }

    /** The device's position and state, as DeviceLocation. */
    static JsonObject location(StandInData data, JsonObject device) {
        String imei = MainApi.field(device, "imei");
        JsonObject location = new JsonObject();
        location.addProperty("imei", imei);
        location.addProperty("lat", MainApi.field(device, "lat"));
        location.addProperty("lng", MainApi.field(device, "lng"));
        location.addProperty("time", MainApi.field(device, "gpsTime"));
        location.addProperty("direction", MainApi.field(device, "direction"));
        location.addProperty("gpsSpeed", MainApi.field(device, "speed"));
        JsonArray track = points(data, imei, "", "9999");
        if (track.size() > 0) {
            JsonObject last = track.get(track.size() - 1).getAsJsonObject();
            if (MainApi.field(last, "gpsTime").compareTo(MainApi.field(device, "gpsTime")) > 0) {
                location.addProperty("lat", MainApi.field(last, "lat"));
                location.addProperty("lng", MainApi.field(last, "lng"));
                location.addProperty("time", MainApi.field(last, "gpsTime"));
                location.addProperty("direction", MainApi.field(last, "direction"));
                location.addProperty("gpsSpeed", String.valueOf((int) MainApi.number(MainApi.field(last, "gpsSpeed"))));
            }
        }
        for (String name : new String[]{"icon", "status", "posType", "speedType", "gpsNum", "acc", "accFlag"}) {
            location.addProperty(name, MainApi.field(device, name));
        }
        location.addProperty("idelTiem", MainApi.field(device, "time"));
        location.addProperty("lastTime", MainApi.field(device, "hbTime"));
        location.addProperty("locDesc", "");
        return location;
    }

    /** The device's track points from start to end (times as text, both included), oldest first. */
    static JsonArray points(StandInData data, String imei, String start, String end) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject point : data.where("tracks", "imei", imei)) {
            String time = MainApi.field(point, "gpsTime");
            if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                found.add(point);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return MainApi.field(a, "gpsTime").compareTo(MainApi.field(b, "gpsTime"));
            }
        });
        JsonArray points = new JsonArray();
        for (JsonElement point : found) {
            points.add(point);
        }
        return points;
    }
}
