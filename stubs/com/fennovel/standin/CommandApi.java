// Part of the stand-in for the fleet-tracking platform: the console's quick commands, the command
// log and the command page (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

    public static final int CODE_SENT = 255;
    public static final int CODE_NOT_CANCELLABLE = 100001;

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("queryFastInstruction", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.data().find("devices", "imei", call.param("imei", ""));
                if (device == null) {
                    return Reply.code(InstructApi.CODE_NO_DEVICE, "no such device");
                }
                JsonObject fast = call.data().find("fastInstructions", "mcType", device.get("mcType").getAsString());
                if (fast == null) {
                    return Reply.ok(null);
                }
                fast = fast.deepCopy();
                fast.remove("mcType");
                fast.addProperty("fortifyStatus", field(device, "fortifyStatus", "0"));
                fast.addProperty("oilEleStatus", field(device, "oilEleStatus", "0"));
                if (fast.has("powerValue")) {
                    fast.addProperty("powerValue", field(device, "powerValue", ""));
                }
                return Reply.ok(fast);
            }
        });
        routes.method("fastSendIns", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject device = call.data().find("devices", "imei", call.param("imei", ""));
                if (device == null) {
                    return Reply.code(InstructApi.CODE_NO_DEVICE, "no such device");
                }
                String name = call.param("args", call.param("type", ""));
                JsonObject log = new JsonObject();
                log.addProperty("id", String.valueOf(call.data().array("instructionLog").size() + 1));
                log.addProperty("codeName", name);
                log.addProperty("receiveDevice", device.get("imei").getAsString());
                log.addProperty("sendTime", StandInData.now());
                log.addProperty("isOffLine", "0".equals(device.get("status").getAsString()) ? "1" : "0");
                log.addProperty("isExecute", "3");
                log.addProperty("status", "waiting");
                log.addProperty("code", call.param("type", ""));
                log.addProperty("content", "");
                log.addProperty("platform", "app");
                log.addProperty("sender", call.user().get("account").getAsString());
                call.data().array("instructionLog").add(log);
                return Reply.envelope(CODE_SENT, "sent", name + ": sent, waiting for the device");
            }
        });
        routes.method("queryInstructionLog", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                Set<String> devices = new HashSet<String>();
                for (JsonObject device : call.data().where("devices", "userId", call.userId())) {
                    devices.add(device.get("imei").getAsString());
                }
                String keyword = call.param("imei", "").toLowerCase();
                String offline = call.param("isOffLine", "");
                String status = call.param("status", "");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject log : call.data().where("instructionLog", "id", null)) {
                    if (devices.contains(field(log, "receiveDevice", ""))
                            && (keyword.isEmpty() || field(log, "receiveDevice", "").contains(keyword)
                            || field(log, "codeName", "").toLowerCase().contains(keyword)
                            || field(log, "content", "").toLowerCase().contains(keyword))
                            && (offline.isEmpty() || offline.equals(field(log, "isOffLine", "")))
                            && (status.isEmpty() || status.equals(field(log, "isExecute", "")))) {
                        found.add(log);
                    }
                }
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int byTime = field(b, "sendTime", "").compareTo(field(a, "sendTime", ""));
                        return byTime != 0 ? byTime
                                : Integer.parseInt(field(b, "id", "0")) - Integer.parseInt(field(a, "id", "0"));
                    }
                });
                JsonArray page = StandInData.page(found, call.intParam("pageNo", 1), call.intParam("pageSize", 10));
                return Reply.ok(page).rows(found.size());
            }
        });
        routes.method("cancelInstruction", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject log = call.data().find("instructionLog", "id", call.param("id", ""));
                if (log == null || !"3".equals(field(log, "isExecute", ""))) {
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
                JsonObject device = call.data().find("devices", "imei", call.param("imei", ""));
                String imei = html(call.param("imei", ""));
                StringBuilder page = new StringBuilder();
                page.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>")
                        .append(imei).append("</title></head><body><h3>")
                        .append(device == null ? imei : html(device.get("deviceName").getAsString()))
                        .append("</h3><ul>");
                if (device != null) {
                    for (JsonObject ins : call.data().where("instructions", "mcType", device.get("mcType").getAsString())) {
                        page.append("<li><button onclick=\"send('").append(html(ins.get("instruct").getAsString()))
                                .append("')\">").append(html(ins.get("name").getAsString())).append("</button></li>");
                    }
                }
                page.append("</ul><input id=\"ins\"><button onclick=\"send(document.getElementById('ins').value)\">")
                        .append("Send</button><div id=\"result\"></div><script>")
                        .append("function send(ins){var x=new XMLHttpRequest();")
                        .append("x.open('GET','/api?method=sendCustomInstruct&ver=4&imei=").append(imei)
                        .append("&instruct='+encodeURIComponent(ins));")
                        .append("x.onload=function(){document.getElementById('result').textContent=x.responseText;")
                        .append("if(window.hello){window.hello.getSendStatus(x.responseText);}};x.send();}")
                        .append("</script></body></html>");
                return Reply.raw("text/html;charset=utf-8", page.toString().getBytes(Reply.UTF8));
            }
        });
    }

    static String field(JsonObject o, String name, String def) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
