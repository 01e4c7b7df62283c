package com.fennovel.httpcrypt.utils;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

/**
 * Signs request parameters: the keys in order, each followed by its value, between the secret at
 * both ends, hashed and written as upper-case hex.
 */
public class HttpCrypto {

    /**
     * Both ends of the signed string take this secret, e.g. secret S with {b=2, a=1} gives
     * "Sa1b2S".
     */
    private static final String APP_SECRET = "YOUR_SIGN_SECRET";
    private static HttpCrypto mInstance;

    private HttpCrypto() {
    }

    /**
     * One instance for the process; synchronized so two threads calling at once still share it.
     */
    public static synchronized HttpCrypto getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HttpCrypto();
        }
        return mInstance;
    }

    /**
     * The sign of the API calls, with the app's own secret.
     */
    public String signTopRequest2(Map<String, String> params) {
        return signRequest(params, APP_SECRET, "md5");
    }

    /**
     * @param signMethod the digest to use, e.g. "md5"
     */
    public String signRequest(Map<String, String> params, String secret, String signMethod) {
        String[] keys = params.keySet().toArray(new String[0]);
        // Keys are sorted, so the same parameters give the same sign whatever order the map keeps.
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder(secret);
        for (String key : keys) {
            String value = params.get(key);
            // Empty keys and null or empty values are left out, so adding them never changes the
            // sign.
            if (key.length() > 0 && value != null && value.length() > 0) {
                query.append(key).append(value);
            }
        }
        query.append(secret);
        try {
            byte[] bytes = MessageDigest.getInstance(signMethod).digest(query.toString().getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : bytes) {
                // Two upper-case hex digits per byte, so an MD5 sign is 32 characters.
                sign.append(String.format("%02X", b & 0xff));
            }
            return sign.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
