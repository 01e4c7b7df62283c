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

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("sendCustomInstruct", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return MainApi.noDevice();
                }
                boolean offline = "0".equals(MainApi.field(device, "status"));
                String instruct = call.param("instruct", "");
                CommandApi.log(call, device, "custom", "custom", instruct, offline);
                if (offline) {
                    return Reply.code(CODE_WAITING, "waiting for the device");
                }
                // A recording, photo or clip command gives the device's file (MediaApi.onDelivered).
                MediaApi.onDelivered(call.data(), MainApi.field(device, "imei"), instruct);
                return Reply.envelope(call.param("ver") == null ? 0 : CODE_DELIVERED, "sent", "instruction sent");
            }
        });
    }
}
