// Part of the stand-in for the fleet-tracking platform: logging in and out (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * login (/api/reg, open) and logout. The app sends account and password DES-encrypted with
 * DES_KEY, the key its screens and the re-login use.
 */
public class UserApi implements Area {

    public static final String DES_KEY = "YOUR_DES_KEY";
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

    /** The text that the app's Des (ECB, PKCS5 padding, lower-case hex) encrypted with the key; null if hex is not such. */
    public static String decrypt(String key, String hex) {
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(Reply.UTF8))));
            return new String(cipher.doFinal(in), Reply.UTF8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
