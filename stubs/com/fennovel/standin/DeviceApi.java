// Part of the stand-in for the fleet-tracking platform: one device, where it is and finding it (see
// StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's position is the newest of its own record (lat, lng, gpsTime, direction, speed) and its
 * newest "tracks" point, so that a point added to "tracks" is where the device is now.
 * getLocation: the device's position (DeviceLocation fields); with startTime and endTime also
 * "gpsPoint", its track points of that span (both ends included), oldest first.
 * getDeviceByUserId: a page of the user's devices whose imei or name holds the keyword (as
 * MainApi.row shows them), with dataTotalRows. /api/locationIndex and /api/tracking: the device's page of the web map (its name,
 * position, time and address); /api/locationIndex also hands the device to the screen's bridge
 * (JimiApp.clickDevice(imei, name, icon)) as it loads. /api/index: the web map of the main screen, a
 * link for each of the user's devices (userId) that calls JimiApp.clickDevice(imei, name, icon, lat, lng).
 */
public class DeviceApi implements Area {

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("getLocation", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return MainApi.noDevice();
                }
                if (MainApi.field(device, "lat").isEmpty()) {
                    return Reply.ok(null);
                }
                JsonObject location = location(call.data(), device);
                if (!call.param("startTime", "").isEmpty()) {
                    location.add("gpsPoint", points(call));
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
                    if (MainApi.matches(device, keyword)) {
                        found.add(MainApi.row(call.data(), device));
                    }
                }
                return Reply.ok(call.page(found, 20)).rows(found.size());
            }
        });
        routes.page("/api/locationIndex", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                String script = device == null ? "" : "<script>JimiApp.clickDevice("
                        + clickArgs(device, "imei", "deviceName", "icon") + ")</script>";
                return Reply.page("", position(call.data(), device) + script);
            }
        });
        routes.page("/api/tracking", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.page("", position(call.data(), call.device()));
            }
        });
        routes.page("/api/index", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                StringBuilder html = new StringBuilder("<ul>");
                for (JsonObject device : call.data().where("devices", "userId", call.param("userId", ""))) {
                    JsonObject location = MainApi.field(device, "lat").isEmpty() ? device : location(call.data(), device);
                    html.append("<li><a href=\"javascript:JimiApp.clickDevice(")
                            .append(Reply.escape(clickArgs(device, "imei", "deviceName", "icon") + "," + clickArgs(location, "lat", "lng")))
                            .append(")\">").append(Reply.escape(MainApi.field(device, "deviceName"))).append("</a></li>");
                }
                return Reply.page("", html.append("</ul>"));
            }
        });
    }

    /** The named fields of the record as JavaScript string arguments. */
    static String clickArgs(JsonObject record, String... names) {
        StringBuilder args = new StringBuilder();
        for (String name : names) {
            args.append(args.length() == 0 ? "" : ",").append(Reply.js(MainApi.field(record, name)));
        }
        return args.toString();
    }

    /** The device's name, position, time and address, as HTML. */
    static String position(StandInData data, JsonObject device) {
        if (device == null || MainApi.field(device, "lat").isEmpty()) {
            return "<p>No position</p>";
        }
        JsonObject location = location(data, device);
        String lat = MainApi.field(location, "lat");
        String lng = MainApi.field(location, "lng");
        return "<h3>" + Reply.escape(MainApi.field(device, "deviceName")) + "</h3><p>" + Reply.escape(lat) + ", "
                + Reply.escape(lng) + "</p><p>" + Reply.escape(MainApi.field(location, "time")) + "</p><p>"
                + Reply.escape(PageApi.address(data, MainApi.number(lat), MainApi.number(lng))) + "</p>";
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

    /** The track points of the call's imei from startTime to endTime. */
    static JsonArray points(Call call) {
        return points(call.data(), call.param("imei", ""), call.param("startTime", ""), call.param("endTime", "9999"));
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
        StandInData.sort(found, "gpsTime", false);
        JsonArray points = new JsonArray();
        for (JsonElement point : found) {
            points.add(point);
        }
        return points;
    }
}
