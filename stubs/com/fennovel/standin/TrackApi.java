// Part of the stand-in for the fleet-tracking platform: the history of a device's positions and the
// device picker of the tracking screens (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Histories come from "tracks" (posType "1" GPS, "2" LBS, "3" Wi-Fi, "4" inertial).
 * trackByTime: the points of the span, oldest first, of the location types asked for ("gps,lbs,..."
 * names; none: all); when there are none, "date" is the last day before the span's end that has a
 * track, with lastLocus "true". queryLocusQueryRange: how many days one query may span
 * (the device's "locusQueryRange").
 * getStopFlag: the stops of the span, the points with speed 0, each lasting until the next point.
 * getMailageFlagByMonth: the days of the month ("yyyy-MM") that have a track (atDay).
 * getRouteList: the trip of the span, from its first to its last point, its length measured along
 * the points. getOrganize / getDeviceByOrgId / getOrgAndDevice: the user's groups ("organizes")
 * with their device counts, a group's devices, and the groups with their devices whose imei or name
 * holds the keyword; appFlag "0" marks a device not activated or expired, left out when
 * isQueryNoExpired is "true". /api/trajectory and /api/trajectory_track: the web map's page of the
 * span's points.
 */
public class TrackApi implements Area {

    private static final String[] POS_TYPES = {"gps", "lbs", "wifi", "inertia"};

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("trackByTime", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String imei = call.param("imei", "");
                String end = call.param("endTime", "9999");
                JsonArray points = ofTypes(DeviceApi.points(call), call.param("posType", ""));
                JsonObject geom = new JsonObject();
                geom.add("points", points);
                geom.add("geozones", new JsonArray());
                geom.addProperty("date", "");
                geom.addProperty("lastLocus", "false");
                if (points.size() == 0) {
                    JsonArray before = DeviceApi.points(call.data(), imei, "", end);
                    if (before.size() > 0) {
                        geom.addProperty("date", MainApi.field(before.get(before.size() - 1).getAsJsonObject(), "gpsTime").substring(0, 10));
                        geom.addProperty("lastLocus", "true");
                    }
                }
                return Reply.ok(geom);
            }
        });
        routes.method("queryLocusQueryRange", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                return device == null ? MainApi.noDevice() : Reply.ok(MainApi.field(device, "locusQueryRange"));
            }
        });
        routes.method("getStopFlag", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonArray points = DeviceApi.points(call);
                JsonArray stops = new JsonArray();
                for (int i = 0; i < points.size(); i++) {
                    JsonObject point = points.get(i).getAsJsonObject();
                    if (MainApi.number(MainApi.field(point, "gpsSpeed")) == 0) {
                        String start = MainApi.field(point, "gpsTime");
                        String until = i + 1 < points.size() ? MainApi.field(points.get(i + 1).getAsJsonObject(), "gpsTime") : start;
                        JsonObject stop = point.deepCopy();
                        stop.addProperty("startTime", start);
                        stop.addProperty("endTime", until);
                        stop.addProperty("durSecond", String.valueOf((millis(until) - millis(start)) / 1000));
                        stops.add(stop);
                    }
                }
                return Reply.ok(stops);
            }
        });
        routes.method("getMailageFlagByMonth", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String month = call.param("month", "");
                Set<String> days = new LinkedHashSet<String>();
                for (JsonElement point : DeviceApi.points(call.data(), call.param("imei", ""), month, month + "~")) {
                    days.add(MainApi.field(point.getAsJsonObject(), "gpsTime").substring(0, 10));
                }
                JsonArray found = new JsonArray();
                for (String day : days) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("atDay", day + " 00:00:00");
                    found.add(bean);
                }
                return Reply.ok(found);
            }
        });
        routes.method("getRouteList", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonArray points = DeviceApi.points(call);
                JsonArray trips = new JsonArray();
                if (points.size() > 1) {
                    JsonObject first = points.get(0).getAsJsonObject();
                    JsonObject last = points.get(points.size() - 1).getAsJsonObject();
                    double distance = 0;
                    for (int i = 1; i < points.size(); i++) {
                        JsonObject a = points.get(i - 1).getAsJsonObject();
                        JsonObject b = points.get(i).getAsJsonObject();
                        distance += PageApi.distance(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(),
                                b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
                    }
                    JsonObject trip = new JsonObject();
                    trip.addProperty("startTime", MainApi.field(first, "gpsTime"));
                    trip.addProperty("endTime", MainApi.field(last, "gpsTime"));
                    trip.addProperty("startLat", MainApi.field(first, "lat"));
                    trip.addProperty("startLng", MainApi.field(first, "lng"));
                    trip.addProperty("endLat", MainApi.field(last, "lat"));
                    trip.addProperty("endLng", MainApi.field(last, "lng"));
                    trip.addProperty("startAddr", "");
                    trip.addProperty("endAddr", "");
                    trip.addProperty("distance", Math.round(distance));
                    trip.addProperty("mileage", String.format("%.1f", distance / 1000));
                    trip.addProperty("score", "");
                    trips.add(trip);
                }
                return Reply.ok(trips);
            }
        });
        routes.method("getOrganize", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonArray groups = new JsonArray();
                for (JsonObject organize : call.data().where("organizes", "userId", MainApi.userId(call))) {
                    JsonObject group = organize.deepCopy();
                    group.addProperty("total", String.valueOf(devicesOf(call, MainApi.field(organize, "id"), "", false).size()));
                    groups.add(group);
                }
                return Reply.ok(groups);
            }
        });
        routes.method("getDeviceByOrgId", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(devicesOf(call, call.param("orgId", ""), "", "true".equals(call.param("isQueryNoExpired"))));
            }
        });
        routes.method("getOrgAndDevice", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonArray groups = new JsonArray();
                for (JsonObject organize : call.data().where("organizes", "userId", MainApi.userId(call))) {
                    JsonArray devices = devicesOf(call, MainApi.field(organize, "id"), call.param("keyword", "").toLowerCase(),
                            "true".equals(call.param("isQueryNoExpired")));
                    if (devices.size() > 0) {
                        JsonObject group = organize.deepCopy();
                        group.addProperty("total", String.valueOf(devices.size()));
                        group.add("devList", devices);
                        groups.add(group);
                    }
                }
                return Reply.ok(groups);
            }
        });
        StandInServer.Handler page = new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                StringBuilder html = new StringBuilder("<ol>");
                for (JsonElement e : DeviceApi.points(call)) {
                    JsonObject point = e.getAsJsonObject();
                    html.append("<li>").append(MainApi.field(point, "gpsTime")).append(": ").append(MainApi.field(point, "lat"))
                            .append(", ").append(MainApi.field(point, "lng")).append("</li>");
                }
                return Reply.page("", html.append("</ol>"));
            }
        };
        routes.page("/api/trajectory", page);
        routes.page("/api/trajectory_track", page);
    }

    /** The points whose posType is one of the named types ("gps,wifi"); all of them for "". */
    static JsonArray ofTypes(JsonArray points, String types) {
        if (types.isEmpty()) {
            return points;
        }
        Set<String> wanted = new LinkedHashSet<String>();
        for (String type : types.split(",")) {
            for (int i = 0; i < POS_TYPES.length; i++) {
                if (POS_TYPES[i].equalsIgnoreCase(type.trim())) {
                    wanted.add(String.valueOf(i + 1));
                }
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement point : points) {
            if (wanted.contains(MainApi.field(point.getAsJsonObject(), "posType"))) {
                found.add(point);
            }
        }
        return found;
    }

    /** The user's devices in the group whose imei or name holds the keyword, as OrganizeDetail. */
    static JsonArray devicesOf(Call call, String orgId, String keyword, boolean usableOnly) {
        JsonArray found = new JsonArray();
        for (JsonObject device : MainApi.devices(call)) {
            boolean usable = "1".equals(MainApi.field(device, "activationFlag")) && !"0".equals(MainApi.field(device, "expireFlag"));
            if (orgId.equals(MainApi.field(device, "organizeId")) && (usable || !usableOnly)
                    && MainApi.matches(device, keyword)) {
                JsonObject detail = new JsonObject();
                detail.addProperty("imei", MainApi.field(device, "imei"));
                detail.addProperty("deviceName", MainApi.field(device, "deviceName"));
                detail.addProperty("vehicleIcon", MainApi.field(device, "icon"));
                detail.addProperty("status", MainApi.field(device, "status"));
                detail.addProperty("appFlag", usable ? "1" : "0");
                found.add(detail);
            }
        }
        return found;
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
