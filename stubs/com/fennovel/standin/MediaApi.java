// Part of the stand-in for the fleet-tracking platform: what a device hears and sees (its voice
// recordings, the photos and clips its camera takes, its live video) (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Recordings ("recordings", one entry per recording with its device's "imei", in MessageEntity's
 * fields) and the camera's files ("mediaFiles", in UserFileEntity's fields), kept per device. A
 * recording command of the device model's "recordConfigs" entry or a PHOTO / VIDEO command delivered through
 * sendCustomInstruct adds one (see {@link #onDelivered}); the files are served under /media/:
 * a small picture for photos, a short silent sound for recordings and clips (no camera or
 * microphone here).
 */
public class MediaApi implements Area {

    static final String FILE_HOST = "http://statics.fleet-platform.example/media/";
    static final String CMD_PHOTO = "PHOTO";
    static final String CMD_VIDEO = "VIDEO";
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mNImHAAK2IYWhIAGz5sAWzvtUAAAAAASUVORK5CYII=");

    @Override
    public void register(StandInServer.Routes routes) {
        // DeviceRecordActivity: the recording lengths the device's model takes and their commands.
        routes.method("getImeRecoredTimeConfig", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                return device == null ? MainApi.noDevice() : Reply.ok(recordConfig(call.data(), device));
            }
        });
        // DeviceRecordActivity: one page of the device's recordings, newest first.
        routes.method("getDownloadWaypoint", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                List<JsonObject> recordings = call.data().where("recordings", "imei", call.param("imei", ""));
                StandInData.sort(recordings, "timestamps", true);
                return Reply.ok(call.page(recordings, 10)).rows(recordings.size());
            }
        });
        // DeviceRecordActivity: "ids" are the recordings' keys, comma-separated.
        routes.method("deleteRecord", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                remove(call.data(), "recordings", "key", Arrays.asList(call.param("ids", "").split(",")));
                return Reply.code(0, "success");
            }
        });
        routes.method("clearRecord", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                remove(call.data(), "recordings", "imei", Collections.singletonList(call.param("imei", "")));
                return Reply.code(0, "success");
            }
        });
        // MediaPhotographActivity: the device's photos and clips, oldest first.
        routes.method("getUserFile", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(call.data().where("mediaFiles", "imei", call.param("imei", "")));
            }
        });
        routes.method("deleteUserFile", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                remove(call.data(), "mediaFiles", "fileUrl", Collections.singletonList(call.param("fileUrl", "")));
                return Reply.code(0, "success");
            }
        });
        // RemoteControlActivity, before live video ("DVR,ON"): an online device can stream (255);
        // an offline one takes the command when it comes back (10009).
        routes.method("sendSeachDeviceState", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return MainApi.noDevice();
                }
                if ("0".equals(MainApi.field(device, "status"))) {
                    return Reply.code(InstructApi.CODE_WAITING, "waiting for the device");
                }
                return Reply.code(InstructApi.CODE_DELIVERED, "sent");
            }
        });
        routes.page("/media/", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String name = call.path().substring(call.path().lastIndexOf('/') + 1);
                // Every .png name gets the same small picture and every other name one second of
                // silence, so the file name selects nothing beyond its extension, unlike the
                // platform, which returns the stored file.
                return name.endsWith(".png") ? Reply.raw("image/png", PICTURE) : Reply.raw("audio/wav", silence(1));
            }
        });
    }

    /**
     * Called by sendCustomInstruct when a device has taken an instruction: a recording command
     * gives a recording of its length (the number after the comma), PHOTO a photo, VIDEO a clip.
     */
    static void onDelivered(StandInData data, String imei, String instruct) {
        long now = System.currentTimeMillis();
        JsonObject config = recordConfig(data, data.find("devices", "imei", imei));
        if (config != null && Arrays.asList(config.get("recordTimesValue").getAsString().split(";")).contains(instruct)) {
            String key = String.valueOf(now);
            JsonObject recording = new JsonObject();
            recording.addProperty("imei", imei);
            recording.addProperty("id", key);
            recording.addProperty("key", key);
            recording.addProperty("fname", imei + "_" + key + ".wav");
            recording.addProperty("downloadRUL", FILE_HOST + imei + "_" + key + ".wav");
            recording.addProperty("duration", Integer.parseInt(instruct.substring(instruct.indexOf(',') + 1).trim()));
            recording.addProperty("timestamps", now);
            recording.addProperty("stype", 0);
            data.array("recordings").add(recording);
        } else if (CMD_PHOTO.equals(instruct) || CMD_VIDEO.equals(instruct)) {
            JsonObject file = new JsonObject();
            file.addProperty("imei", imei);
            file.addProperty("fileType", CMD_PHOTO.equals(instruct) ? "PIC" : "VIDEO");
            file.addProperty("fileUrl", FILE_HOST + imei + "_" + now + (CMD_PHOTO.equals(instruct) ? ".png" : ".wav"));
            data.array("mediaFiles").add(file);
        }
    }

    /** The recording lengths of the device's model ("recordConfigs" by mcType), or null. */
    static JsonObject recordConfig(StandInData data, JsonObject device) {
        return data.find("recordConfigs", "mcType", MainApi.field(device, "mcType"));
    }

    private static void remove(StandInData data, String key, String field, List<String> values) {
        for (JsonObject o : data.where(key, field, null)) {
            if (values.contains(MainApi.field(o, field))) {
                data.array(key).remove(o);
            }
        }
    }

    /** A valid WAV file of the given seconds of silence (8 kHz, 8-bit mono). */
    static byte[] silence(int seconds) {
        int samples = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }
}
