// Part of the stand-in for the fleet-tracking platform: SIM top-up, the SIM shop's pages and the
// share-link pages (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * listSimRecharge: a page of the user's SIM cards ("simCards", by userId; only those of the
 * simAlarmStatus when one is given) as DeviceRenewBean's result rows.
 * /app/tqIndex: the SIM shop (PayActivity), for the card of the DES-encrypted order in "userinfo"
 * ({"account","appType","simNo"}): the card and the plans ("simPlans"), each leading to /app/order.
 * /app/order: a plan's order, paid on Alipay's page (an alipay.com address, which AdWebViewActivity
 * hands to PayTask) or with WeChat (the page's JimiApp.wechatpay call). Nothing can be paid here.
 * /api/share: the pages linked from sharing: a device's shared position (trackDevice, "deviceinfo"
 * as getDeviceinfoDes makes it: DES of "imei,end of validity in ms"; expired after that), the user
 * agreement (traceAgreement) and the privacy policy (userConceal).
 */
public class PayApi implements Area {

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("listSimRecharge", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String status = call.param("simAlarmStatus", null);
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject card : call.data().where("simCards", "userId", MainApi.userId(call))) {
                    if (status == null || status.equals(MainApi.field(card, "simAlarmStatus"))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("sim", MainApi.field(card, "iccid"));
                        for (String name : new String[]{"surplusFlow", "surplusFlowStr", "expiryTime", "expiryTimeStr"}) {
                            row.addProperty(name, MainApi.field(card, name));
                        }
                        rows.add(row);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("result", call.page(rows, 10));
                return Reply.ok(data).rows(rows.size());
            }
        });
        routes.page("/app/tqIndex", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String sim = "";
                try {
                    JsonObject order = JsonParser.parseString(UserApi.decrypt(UserApi.DES_KEY, call.param("userinfo", ""))).getAsJsonObject();
                    sim = MainApi.field(order, "simNo");
                } catch (RuntimeException e) {
                    return Reply.page("SIM top-up", "<p>Unknown order</p>");
                }
                JsonObject card = call.data().find("simCards", "iccid", sim);
                StringBuilder body = new StringBuilder("<h3>SIM ").append(Reply.escape(sim)).append("</h3>");
                if (card == null) {
                    return Reply.page("SIM top-up", body.append("<p>This card can't be topped up here</p>"));
                }
                body.append("<p>Data left: ").append(Reply.escape(MainApi.field(card, "surplusFlow")))
                        .append("</p><p>Expires: ").append(Reply.escape(MainApi.field(card, "expiryTime"))).append("</p><ul>");
                for (JsonElement e : call.data().array("simPlans")) {
                    JsonObject plan = e.getAsJsonObject();
                    body.append("<li><a href=\"/app/order?simNo=").append(Reply.escape(sim)).append("&plan=")
                            .append(Reply.escape(MainApi.field(plan, "id"))).append("\">")
                            .append(Reply.escape(MainApi.field(plan, "name"))).append(" - ")
                            .append(Reply.escape(MainApi.field(plan, "price"))).append("</a></li>");
                }
                return Reply.page("SIM top-up", body.append("</ul>"));
            }
        });
        routes.page("/app/order", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject plan = call.data().find("simPlans", "id", call.param("plan", ""));
                if (plan == null) {
                    return Reply.page("Order", "<p>Unknown plan</p>");
                }
                String sim = Reply.escape(call.param("simNo", ""));
                String order = "SIM" + System.currentTimeMillis();
                String price = Reply.escape(MainApi.field(plan, "price"));
                // The WeChat request has a fixed partner id and the sign "unsigned", so the app
                // gets the fields it expects, but WeChat Pay would reject it, because it checks a
                // merchant-signed request.
                String wechat = "{\"partnerid\":\"stand-in\",\"prepayid\":\"" + order + "\",\"noncestr\":\"" + order
                        + "\",\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\"sign\":\"unsigned\"}";
                return Reply.page("Order", "<h3>" + Reply.escape(MainApi.field(plan, "name")) + " for SIM " + sim + "</h3><p>"
                        + price + "</p><p><a href=\"http://mclient.alipay.com/cashier/mobilepay.htm?out_trade_no=" + order
                        + "&amp;total_fee=" + price + "\">Alipay</a></p><p><button onclick=\"JimiApp.wechatpay("
                        + Reply.escape(Reply.js(wechat)) + ")\">WeChat Pay</button></p>");
            }
        });
        routes.page("/api/share", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String method = call.param("method", "");
                if (method.equals("traceAgreement")) {
                    return Reply.page("User agreement", "<p>A shared link shows the device's position to anyone who has it, until it expires.</p>");
                } else if (method.equals("userConceal")) {
                    return Reply.page("Privacy policy", "<p>Positions are kept only to show them to the account and the links it shares.</p>");
                }
                String[] info;
                try {
                    info = UserApi.decrypt(UserApi.DES_KEY, call.param("deviceinfo", "")).split(",");
                } catch (RuntimeException e) {
                    return Reply.page("Shared position", "<p>Invalid link</p>");
                }
                JsonObject device = call.data().find("devices", "imei", info[0]);
                if (device == null || info.length < 2) {
                    return Reply.page("Shared position", "<p>Invalid link</p>");
                }
                if (Long.parseLong(info[1]) < System.currentTimeMillis()) {
                    return Reply.page("Shared position", "<p>This link has expired</p>");
                }
                return Reply.page("Shared position", DeviceApi.position(call.data(), device));
            }
        });
    }
}
