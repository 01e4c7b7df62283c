// Part of the stand-in for the fleet-tracking platform: the driving scores of a device, worked out from
// its trips (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scores come from "drivingTrips": one trip of a device (imei, startTime, endTime, score, start and end
 * position, runTimeSecond, distance in metres, speeds, the counts acce/dece/lane/turn/coll/stab/roll/satt
 * and ubiCount) with the events that cost it points ("events": alarmType 1-8 an alarm of that kind, 0
 * a deduction made of deScoreInfoList; postTime, lat, lng, deScore, alarmValue).
 * getAchievement: the periods (dateType 1 day "yyyy-MM-dd", 2 week "Monday至Sunday", 3 month
 * "yyyy-MM") that have trips, newest first, PAGE at a time, with their totals (score: the trips'
 * mean), their trips, and for weeks and months one sub-zone per day, newest first. A full time as
 * endTime takes the periods up to its day; a period (a groupDate) as endTime those before it, as
 * startTime those after it. getDriveScore: the events of the trips that start in the span, numbered
 * by time. getPointAndAlarm: the span's track points ("tracks") and its events; deductions (type 0)
 * only with showDeScore "1".
 */
public class DrivingApi implements Area {

    static final int PAGE = 10;
    private static final String[] COUNTS = {"acce", "dece", "lane", "turn", "coll", "stab", "roll", "satt"};

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("getAchievement", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                int dateType = call.intParam("dateType", 1);
                String start = call.param("startTime", "");
                String end = call.param("endTime", "");
                Map<String, List<JsonObject>> periods = new TreeMap<String, List<JsonObject>>(Collections.<String>reverseOrder());
                for (JsonObject trip : trips(call, call.param("imei", ""))) {
                    String period = period(MainApi.field(trip, "startTime").substring(0, 10), dateType);
                    if (!periods.containsKey(period)) {
                        periods.put(period, new ArrayList<JsonObject>());
                    }
                    periods.get(period).add(trip);
                }
                List<String> chosen = new ArrayList<String>();
                for (String period : periods.keySet()) {
                    String key = firstDay(period);
                    if (!start.isEmpty() && key.compareTo(firstDay(start)) <= 0) {
                        continue;
                    }
                    if (!end.isEmpty() && (end.length() >= 19 ? key.compareTo(end.substring(0, 10)) > 0
                            : key.compareTo(firstDay(end)) >= 0)) {
                        continue;
                    }
                    chosen.add(period);
                }
                // After startTime the page nearest to it, else the newest
                if (!start.isEmpty() && end.isEmpty()) {
                    chosen = chosen.subList(Math.max(0, chosen.size() - PAGE), chosen.size());
                } else {
                    chosen = chosen.subList(0, Math.min(PAGE, chosen.size()));
                }
                JsonArray zoneList = new JsonArray();
                for (String period : chosen) {
                    List<JsonObject> in = periods.get(period);
                    JsonObject zone = totals(period, in);
                    JsonArray trackList = new JsonArray();
                    for (JsonObject trip : in) {
                        trackList.add(track(trip));
                    }
                    zone.add("trackList", trackList);
                    if (dateType != 1) {
                        zone.add("subZoneList", days(period, in));
                    }
                    zoneList.add(zone);
                }
                JsonObject data = new JsonObject();
                data.add("zoneList", zoneList);
                return Reply.ok(data);
            }
        });
        routes.method("getDriveScore", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject data = new JsonObject();
                data.add("eventList", events(call, true));
                return Reply.ok(data);
            }
        });
        routes.method("getPointAndAlarm", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonArray pointList = new JsonArray();
                for (JsonElement e : DeviceApi.points(call)) {
                    JsonObject point = e.getAsJsonObject();
                    JsonObject bean = new JsonObject();
                    bean.addProperty("lat", MainApi.field(point, "lat"));
                    bean.addProperty("lng", MainApi.field(point, "lng"));
                    bean.addProperty("gate_time", MainApi.field(point, "gpsTime"));
                    bean.addProperty("posType", (int) MainApi.number(MainApi.field(point, "posType")));
                    bean.addProperty("gpsSpeed", MainApi.field(point, "gpsSpeed"));
                    bean.addProperty("direction", MainApi.field(point, "direction"));
                    pointList.add(bean);
                }
                JsonObject data = new JsonObject();
                data.add("pointList", pointList);
                data.add("eventList", events(call, "1".equals(call.param("showDeScore"))));
                return Reply.ok(data);
            }
        });
    }

    /** The device's trips, newest first. */
    static List<JsonObject> trips(Call call, String imei) {
        List<JsonObject> found = call.data().where("drivingTrips", "imei", imei);
        StandInData.sort(found, "startTime", true);
        return found;
    }

    /** The events of the device's trips that start in the span, oldest first, numbered from 1. */
    static JsonArray events(Call call, boolean withDeductions) {
        String start = call.param("startTime", "");
        String end = call.param("endTime", "9999");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject trip : trips(call, call.param("imei", ""))) {
            String time = MainApi.field(trip, "startTime");
            if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0 && trip.has("events")) {
                for (JsonElement event : trip.getAsJsonArray("events")) {
                    found.add(event.getAsJsonObject());
                }
            }
        }
        StandInData.sort(found, "postTime", false);
        JsonArray list = new JsonArray();
        for (int i = 0; i < found.size(); i++) {
            if (withDeductions || !"0".equals(MainApi.field(found.get(i), "alarmType"))) {
                JsonObject event = found.get(i).deepCopy();
                event.addProperty("index", String.valueOf(i + 1));
                list.add(event);
            }
        }
        return list;
    }

    /** The day, week or month a day ("yyyy-MM-dd") falls in, as its groupDate. */
    static String period(String day, int dateType) {
        if (dateType == 1) {
            return day;
        }
        if (dateType == 3) {
            return day.substring(0, 7);
        }
        Calendar c = calendar(day);
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        String monday = format(c);
        c.add(Calendar.DAY_OF_MONTH, 6);
        return monday + "至" + format(c);
    }

    /** The first day ("yyyy-MM-dd") of a groupDate, or the day of a time. */
    static String firstDay(String period) {
        if (period.contains("至")) {
            return period.substring(0, period.indexOf("至")).trim();
        }
        if (period.length() == 7) {
            return period + "-01";
        }
        return period.substring(0, Math.min(10, period.length()));
    }

    /** Each day of a week or month, newest first, with the totals of its trips. */
    static JsonArray days(String period, List<JsonObject> trips) {
        Calendar c = calendar(firstDay(period));
        int count = period.contains("至") ? 7 : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<JsonObject> days = new ArrayList<JsonObject>();
        for (int i = 0; i < count; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String day = format(c);
            List<JsonObject> in = new ArrayList<JsonObject>();
            for (JsonObject trip : trips) {
                if (MainApi.field(trip, "startTime").startsWith(day)) {
                    in.add(trip);
                }
            }
            days.add(totals(day, in));
        }
        Collections.reverse(days);
        JsonArray list = new JsonArray();
        for (JsonObject day : days) {
            list.add(day);
        }
        return list;
    }

    /** The zone fields (…Zone) of some trips under a groupDate. */
    static JsonObject totals(String groupDate, List<JsonObject> trips) {
        JsonObject zone = new JsonObject();
        zone.addProperty("groupDate", groupDate);
        long score = 0, distance = 0, runTime = 0, ubiCount = 0;
        double maxSpeed = 0;
        long[] counts = new long[COUNTS.length];
        for (JsonObject trip : trips) {
            score += (long) MainApi.number(MainApi.field(trip, "score"));
            distance += (long) MainApi.number(MainApi.field(trip, "distance"));
            runTime += (long) MainApi.number(MainApi.field(trip, "runTimeSecond"));
            ubiCount += (long) MainApi.number(MainApi.field(trip, "ubiCount"));
            maxSpeed = Math.max(maxSpeed, MainApi.number(MainApi.field(trip, "maxSpeed")));
            for (int i = 0; i < COUNTS.length; i++) {
                counts[i] += (long) MainApi.number(MainApi.field(trip, COUNTS[i]));
            }
        }
        zone.addProperty("scoreZone", trips.isEmpty() ? "" : String.valueOf(Math.round((double) score / trips.size())));
        for (int i = 0; i < COUNTS.length; i++) {
            zone.addProperty(COUNTS[i] + "Zone", String.valueOf(counts[i]));
        }
        zone.addProperty("distanceZone", String.valueOf(distance));
        zone.addProperty("runTimeSecondZone", String.valueOf(runTime));
        zone.addProperty("segCountZone", String.valueOf(trips.size()));
        zone.addProperty("maxSpeedZone", String.valueOf(maxSpeed));
        zone.addProperty("ubiCountZone", String.valueOf(ubiCount));
        return zone;
    }

    /** A trip as the app's AchieveTrackBean: all but its events. */
    static JsonObject track(JsonObject trip) {
        JsonObject track = trip.deepCopy();
        track.remove("events");
        return track;
    }

    static Calendar calendar(String day) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
        return c;
    }

    static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
