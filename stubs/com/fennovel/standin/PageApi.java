// Part of the stand-in for the fleet-tracking platform: the addresses the app opens directly (notice,
// language pack, ads, update check, upload) and the reverse geocoding (see StandInServer).
package com.fennovel.standin;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fennovel.map.MyLatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qiniu.android.utils.Etag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The pages that are not API methods, and geocoderForBaiDu.
 */
public class PageApi implements Area {

    /** Where the app's language packs are (served as the platform's current pack). */
    static final File LANGUAGE_DIR = new File("src/main/assets/language");
    static final String LANGUAGE_HOST = "http://download.example";
    static final String UPLOAD_HOST = "http://statics.fleet-platform.example/upload/";
    public static final int CODE_NO_UPDATE = 1003;

    @Override
    public void register(StandInServer.Routes routes) {
        // SplashActivity: the text of the system notice, "" when there is none.
        routes.page("/download/notice", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.text(call.data().string("notice"));
            }
        });
        // LanguageUtil: where the pack for language/region is, and its Qiniu Etag ("hash").
        routes.page("/appLanguage", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) throws IOException {
                String language = call.param("language", "zh");
                File pack = languagePack(language);
                if (pack == null) {
                    return Reply.code(1, "no language pack");
                }
                String url = LANGUAGE_HOST + "/language/" + language + "_" + call.param("region", "ALL") + "_1.xml";
                return Reply.ok(url).with("hash", Etag.data(read(pack)));
            }
        });
        routes.page("/language/", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) throws IOException {
                String name = call.path().substring(call.path().lastIndexOf('/') + 1);
                File pack = languagePack(name.split("_")[0]);
                return pack == null ? Reply.status(404, name) : Reply.raw("text/xml;charset=utf-8", read(pack));
            }
        });
        // MainActivity: the ad list.
        routes.page("/ad/list", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(call.data().object("ads"));
            }
        });
        // UpdateManager: the newer version if there is one, else 1003 (up to date).
        routes.page("/detectUpdate", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject update = call.data().object("appUpdate");
                if (update != null && update.get("versionCode").getAsInt() > call.intParam("versionNo", 0)) {
                    return Reply.ok(update);
                }
                return Reply.code(CODE_NO_UPDATE, "latest version");
            }
        });
        // ConnectServiceImpl.postFile / HttpRequest.httpPostFile: kept under "uploads"; data is
        // the comma-separated addresses of the files.
        routes.page("/api/upload", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                StringBuilder urls = new StringBuilder();
                for (Call.Part part : call.parts()) {
                    JsonObject upload = new JsonObject();
                    upload.addProperty("name", part.fileName);
                    // Only each part's name and size are kept, never its bytes, unlike the
                    // platform, which stores the uploaded file.
                    upload.addProperty("size", part.bytes.length);
                    upload.addProperty("url", UPLOAD_HOST + call.data().array("uploads").size() + "_" + part.fileName);
                    upload.addProperty("time", StandInData.now());
                    call.data().array("uploads").add(upload);
                    urls.append(urls.length() == 0 ? "" : ",").append(upload.get("url").getAsString());
                }
                return Reply.ok(urls.toString());
            }
        });
        // ConnectServiceImpl.geocoderForBaiDu: the address of the nearest of the known places. The
        // point comes in Baidu coordinates (the map's); the places are GPS ones.
        routes.method("geocoderForBaiDu", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String[] latlng = call.param("latlng", "0,0").split(",");
                MyLatLng baidu = new MyLatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
                MyLatLng gps = baidu.convertBaiduToGPS(baidu);
                return Reply.ok(address(call.data(), gps.latitude, gps.longitude));
            }
        });
    }

    /** "address" of the nearest place, with the distance when it is over 50 m. */
    static String address(StandInData data, double lat, double lng) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : data.array("places")) {
            JsonObject place = e.getAsJsonObject();
            double d = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null) {
            return "";
        }
        String address = nearest.get("address").getAsString();
        return best <= 50 ? address : address + " (" + Math.round(best) + " m)";
    }

    /** Metres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
    }

    /** The pack whose name starts with the language, else the first one. */
    static File languagePack(String language) {
        File[] packs = LANGUAGE_DIR.listFiles();
        if (packs == null || packs.length == 0) {
            return null;
        }
        Arrays.sort(packs);
        for (File pack : packs) {
            if (pack.getName().startsWith(language)) {
                return pack;
            }
        }
        return packs[0];
    }

    static byte[] read(File file) throws IOException {
        return Call.readAll(new FileInputStream(file));
    }
}
