// Part of the stand-in for the fleet-tracking platform: logging in and out (see StandInServer).
package com.fennovel.standin;

import com.fennovel.app.common.Des;
import com.google.gson.JsonObject;

/**
 * login (/api/reg, open) and logout. The app sends account and password DES-encrypted with
 * DES_KEY, the key its screens and the re-login use.
 */
public class UserApi implements Area {

    static final String DES_KEY = "YOUR_DES_KEY";
    public static final int CODE_BAD_LOGIN = 1001;

    @Override
    public void register(StandInServer.Routes routes) {
        routes.openMethod("login", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                String account = decrypt(DES_KEY, call.param("account", ""));
                JsonObject user = account == null ? null : call.data().find("users", "account", account);
                if (user != null && user.get("password").getAsString().equals(decrypt(DES_KEY, call.param("password", "")))) {
                    JsonObject info = user.deepCopy();
                    info.remove("password");
                    return call.startSession(user.get("id").getAsString(), Reply.ok(info));
                }
                return Reply.code(CODE_BAD_LOGIN, "wrong account or password");
            }
        });
        routes.method("logout", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                call.endSession();
                return Reply.code(0, "success");
            }
        });
    }

    static String decrypt(String key, String hex) {
        try {
            return new Des(key).decrypt(hex);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
