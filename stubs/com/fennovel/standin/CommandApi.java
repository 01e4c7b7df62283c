// Part of the stand-in for the fleet-tracking platform: the console's quick commands, the command
// log and the command page (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * queryFastInstruction: the console's buttons for the device's model ("fastInstructions", by
 * mcType) with the device's state. fastSendIns: a quick command is sent (255, the answer text as
 * data) and waits in "instructionLog" (isExecute "3") for the device, which the stand-in never is.
 * queryInstructionLog: the log of the user's devices, newest first, paged, filtered by the
 * keyword in "imei" (device, command name or content), isOffLine and status (isExecute).
 * cancelInstruction: a waiting command becomes cancelled ("4"); any other gets 100001.
 * /api/insPage: the command page of a device (its model's "instructions" and a free instruction,
 * sent with sendCustomInstruct), or the 405 reply as text when there is no session.
 */
public class CommandApi implements Area {

    public static final int CODE_NOT_CANCELLABLE = 100001;

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("queryFastInstruction", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return MainApi.noDevice();
                }
                JsonObject fast = call.data().find("fastInstructions", "mcType", MainApi.field(device, "mcType"));
                if (fast == null) {
                    return Reply.ok(null);
                }
                fast = fast.deepCopy();
                fast.remove("mcType");
                fast.addProperty("fortifyStatus", MainApi.field(device, "fortifyStatus", "0"));
                fast.addProperty("oilEleStatus", MainApi.field(device, "oilEleStatus", "0"));
                if (fast.has("powerValue")) {
                    fast.addProperty("powerValue", MainApi.field(device, "powerValue"));
                }
                return Reply.ok(fast);
            }
        });
        routes.method("fastSendIns", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.device();
                if (device == null) {
                    return MainApi.noDevice();
                }
                String name = call.param("args", call.param("type", ""));
                log(call, device, name, call.param("type", ""), "", true);
                return Reply.envelope(InstructApi.CODE_DELIVERED, "sent", name + ": sent, waiting for the device");
            }
        });
        routes.method("queryInstructionLog", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                Set<String> devices = new HashSet<String>();
                for (JsonObject device : call.data().where("devices", "userId", call.userId())) {
                    devices.add(MainApi.field(device, "imei"));
                }
                String keyword = call.param("imei", "").toLowerCase();
                String offline = call.param("isOffLine", "");
                String status = call.param("status", "");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject log : call.data().where("instructionLog", "id", null)) {
                    if (devices.contains(MainApi.field(log, "receiveDevice"))
                            && (MainApi.field(log, "receiveDevice").contains(keyword)
                            || MainApi.field(log, "codeName").toLowerCase().contains(keyword)
                            || MainApi.field(log, "content").toLowerCase().contains(keyword))
                            && (offline.isEmpty() || offline.equals(MainApi.field(log, "isOffLine")))
                            && (status.isEmpty() || status.equals(MainApi.field(log, "isExecute")))) {
                        found.add(log);
                    }
                }
                StandInData.sort(found, "sendTime", true);
                return Reply.ok(call.page(found, 10)).rows(found.size());
            }
        });
        routes.method("cancelInstruction", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject log = call.data().find("instructionLog", "id", call.param("id", ""));
                if (log == null || !"3".equals(MainApi.field(log, "isExecute"))) {
                    return Reply.code(CODE_NOT_CANCELLABLE, "the command can no longer be cancelled");
                }
                log.addProperty("isExecute", "4");
                log.addProperty("status", "cancelled");
                return Reply.code(0, "success");
            }
        });
        routes.page("/api/insPage", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                if (call.userId() == null) {
                    // Shown by the WebView inside a <pre>, where CommandActivity reads it.
                    return Reply.text("{\"code\":405,\"msg\":\"session expired\"}");
                }
                JsonObject device = call.device();
                String imei = call.param("imei", "");
                StringBuilder page = new StringBuilder("<h3>")
                        .append(Reply.escape(device == null ? imei : MainApi.field(device, "deviceName"))).append("</h3><ul>");
                if (device != null) {
                    for (JsonObject ins : call.data().where("instructions", "mcType", MainApi.field(device, "mcType"))) {
                        page.append("<li><button onclick=\"send(").append(Reply.escape(Reply.js(MainApi.field(ins, "instruct"))))
                                .append(")\">").append(Reply.escape(MainApi.field(ins, "name"))).append("</button></li>");
                    }
                }
                page.append("</ul><input id=\"ins\"><button onclick=\"send(document.getElementById('ins').value)\">")
                        .append("Send</button><div id=\"result\"></div><script>")
                        .append("function send(ins){var x=new XMLHttpRequest();")
                        .append("x.open('GET','/api?method=sendCustomInstruct&ver=4&imei=").append(Reply.escape(imei))
                        .append("&instruct='+encodeURIComponent(ins));")
                        .append("x.onload=function(){document.getElementById('result').textContent=x.responseText;")
                        .append("if(window.hello){window.hello.getSendStatus(x.responseText);}};x.send();}")
                        .append("</script>");
                return Reply.page(imei, page);
            }
        });
    }

    /**
     * Adds a command sent to the device to "instructionLog": executed at once, or waiting
     * (isExecute "3") for the device.
     */
    static void log(Call call, JsonObject device, String codeName, String code, String content, boolean waiting) {
        JsonObject log = new JsonObject();
        log.addProperty("id", String.valueOf(call.data().array("instructionLog").size() + 1));
        log.addProperty("codeName", codeName);
        log.addProperty("receiveDevice", MainApi.field(device, "imei"));
        log.addProperty("sendTime", StandInData.now());
        log.addProperty("isOffLine", "0".equals(MainApi.field(device, "status")) ? "1" : "0");
        log.addProperty("isExecute", waiting ? "3" : "1");
        log.addProperty("status", waiting ? "waiting" : "sent");
        log.addProperty("code", code);
        log.addProperty("content", content);
        log.addProperty("platform", "app");
        log.addProperty("sender", MainApi.field(call.user(), "account"));
        call.data().array("instructionLog").add(log);
    }
}
