// Part of the stand-in for the fleet-tracking platform: the account and what the "me" tab asks for
// (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The account ("users": a user's parent account is its parentId), feedback and the update package.
 * editUser: the user's name, phone and email become the ones sent. editPassword: the session's user
 * gets the new password if the old one is right (else 1006). logOff: the session's user is deleted
 * and its session ended, unless it still has devices (2001). getMyServiceProvider: the user's
 * parent accounts, nearest first. getAppOnlineUserNum: how many users have a session.
 * addSuggestion: kept under "suggestions" with the user and time.
 * /api/custTree with method queryCustomerTree (customerTree, reached through DeviceManageApi, which
 * has the path): the page of the user and the accounts under it; each entry calls the app's bridge
 * JimiApp.swithUser(id, name, account). /resource/questions/index.html: the FAQ page
 * ("questions"). /apk/: the package named by "appUpdate".downUrl.
 */
public class AccountApi implements Area {

    public static final int CODE_BAD_OLD_PASSWORD = 1006;
    public static final int CODE_DEVICES_BOUND = 2001;
    public static final int CODE_NO_USER = 1007;
    /** Size of the update package served. */
    public static final int PACKAGE_SIZE = 64 * 1024;

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("editUser", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject user = call.data().find("users", "id", MainApi.userId(call));
                if (user == null) {
                    return Reply.code(CODE_NO_USER, "no such user");
                }
                user.addProperty("name", call.param("name", ""));
                user.addProperty("phone", call.param("phone", ""));
                user.addProperty("email", call.param("email", ""));
                return Reply.code(0, "success");
            }
        });
        routes.method("editPassword", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject user = call.user();
                if (!MainApi.field(user, "password").equals(call.param("oldPassword", ""))) {
                    return Reply.code(CODE_BAD_OLD_PASSWORD, "wrong old password");
                }
                user.addProperty("password", call.param("newPassword", ""));
                return Reply.code(0, "success");
            }
        });
        routes.method("logOff", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                if (!call.data().where("devices", "userId", call.userId()).isEmpty()) {
                    return Reply.code(CODE_DEVICES_BOUND, "unbind all devices before deleting the account");
                }
                call.data().array("users").remove(call.user());
                call.endSession();
                return Reply.code(0, "success");
            }
        });
        routes.method("getMyServiceProvider", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonArray providers = new JsonArray();
                JsonObject user = call.data().find("users", "id", MainApi.userId(call));
                JsonObject parent;
                while ((parent = call.data().find("users", "id", MainApi.field(user, "parentId"))) != null
                        && providers.size() < 10) {
                    JsonObject provider = new JsonObject();
                    provider.addProperty("parentAccount", MainApi.field(parent, "account"));
                    provider.addProperty("parentName", MainApi.field(parent, "name"));
                    provider.addProperty("parentPhone", MainApi.field(parent, "phone"));
                    provider.addProperty("parentContact", MainApi.field(parent, "contact"));
                    provider.addProperty("parentType", MainApi.field(parent, "type"));
                    providers.add(provider);
                    user = parent;
                }
                return Reply.ok(providers);
            }
        });
        routes.method("getAppOnlineUserNum", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(String.valueOf(call.onlineUsers()));
            }
        });
        routes.method("addSuggestion", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("userId", call.userId());
                for (String name : new String[]{"type", "content", "contactWay", "contacts", "pics"}) {
                    suggestion.addProperty(name, call.param(name, ""));
                }
                suggestion.addProperty("time", StandInData.now());
                call.data().array("suggestions").add(suggestion);
                return Reply.code(0, "success");
            }
        });
        routes.page("/resource/questions/index.html", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                StringBuilder html = new StringBuilder();
                for (JsonElement e : call.data().array("questions")) {
                    JsonObject question = e.getAsJsonObject();
                    html.append("<h3>").append(Reply.escape(MainApi.field(question, "question"))).append("</h3><p>")
                            .append(Reply.escape(MainApi.field(question, "answer"))).append("</p>");
                }
                return Reply.page("Questions", html);
            }
        });
        routes.page("/apk/", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                JsonObject update = call.data().object("appUpdate");
                if (update == null || !MainApi.field(update, "downUrl").endsWith(call.path())) {
                    return Reply.status(404, call.path());
                }
                byte[] bytes = new byte[PACKAGE_SIZE];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) i;
                }
                return Reply.raw("application/vnd.android.package-archive", bytes);
            }
        });
    }

    /** /api/custTree with method queryCustomerTree (DeviceManageApi has the path). */
    static Reply customerTree(Call call) {
        StringBuilder html = new StringBuilder("<ul>");
        tree(call.data(), call.data().find("users", "id", call.param("loginUserId", "")), html);
        return Reply.page("", html.append("</ul>"));
    }

    /** The user's entry and, below it, those of the accounts whose parent it is. */
    static void tree(StandInData data, JsonObject user, StringBuilder html) {
        if (user == null) {
            return;
        }
        String id = MainApi.field(user, "id");
        html.append("<li><a href=\"javascript:JimiApp.swithUser(").append(Reply.escape(Reply.js(id))).append(",")
                .append(Reply.escape(Reply.js(MainApi.field(user, "name")))).append(",")
                .append(Reply.escape(Reply.js(MainApi.field(user, "account"))))
                .append(")\">").append(Reply.escape(MainApi.field(user, "name"))).append("</a>");
        List<JsonObject> children = data.where("users", "parentId", id);
        if (!children.isEmpty()) {
            html.append("<ul>");
            for (JsonObject child : children) {
                tree(data, child, html);
            }
            html.append("</ul>");
        }
        html.append("</li>");
    }
}
