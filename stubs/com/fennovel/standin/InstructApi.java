// Part of the stand-in for the fleet-tracking platform: custom instructions to a device (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonObject;

/**
 * sendCustomInstruct (send_Custom_Instruct, and DeviceRecordActivity's own URL). An online device
 * takes the instruction at once: code 255 to the API (ver=4), 0 to the older URL that sends no ver.
 * An offline one (status "0") gets it when it comes back: 10009. Each instruction is added to
 * "instructionLog" (the command log's entries).
 */
public class InstructApi implements Area {

    public static final int CODE_DELIVERED = 255;
    public static final int CODE_WAITING = 10009;
    public static final int CODE_NO_DEVICE = 1002;

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("sendCustomInstruct", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.data().find("devices", "imei", call.param("imei", ""));
                if (device == null) {
                    return Reply.code(CODE_NO_DEVICE, "no such device");
                }
                boolean offline = "0".equals(device.get("status").getAsString());
                JsonObject log = new JsonObject();
                log.addProperty("id", String.valueOf(call.data().array("instructionLog").size() + 1));
                log.addProperty("codeName", "custom");
                log.addProperty("receiveDevice", device.get("imei").getAsString());
                log.addProperty("sendTime", StandInData.now());
                log.addProperty("isOffLine", offline ? "1" : "0");
                log.addProperty("isExecute", offline ? "3" : "1");
                log.addProperty("status", offline ? "waiting" : "sent");
                log.addProperty("code", "custom");
                log.addProperty("content", call.param("instruct", ""));
                log.addProperty("platform", "app");
                JsonObject user = call.user();
                log.addProperty("sender", user == null ? "" : user.get("account").getAsString());
                call.data().array("instructionLog").add(log);
                if (offline) {
                    return Reply.code(CODE_WAITING, "waiting for the device");
                }
                // What the device records or photographs on the instruction (issue 14).
                MediaApi.onDelivered(call.data(), device.get("imei").getAsString(), call.param("instruct", ""));
                return Reply.envelope(call.param("ver") == null ? 0 : CODE_DELIVERED, "sent", "instruction sent");
            }
        });
    }
}
