package com.fennovel.app.common;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the given key, of which the first 8 bytes count. Cipher text is
 * written as lower-case hex, so it can go into a URL as it is.
 */
public class Des {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final SecretKey mKey;

    public Des(String key) {
        try {
            // Fewer than 8 key bytes throws InvalidKeyException, rethrown as
            // IllegalArgumentException.
            mKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String encrypt(String plain) {
        return toHex(run(Cipher.ENCRYPT_MODE, plain.getBytes(UTF8)));
    }

    private byte[] run(int mode, byte[] in) {
        try {
            // Pads to a multiple of 8 bytes: "abc" gives 8 bytes (16 hex digits), 8 chars give 16
            // bytes. Equal plain blocks give equal cipher blocks.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, mKey);
            return cipher.doFinal(in);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masks because byte is signed: -1 gives "ff", high digit first.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
