package com.fennovel.jimivideoplayer.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Util {

    /**
     * The first length hex digits of the MD5 of text (UTF-8); all 32 when length is larger.
     */
    public static String md5(String text, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0 to 255, so every byte becomes exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            // length 16 gives the first 16 digits, 40 gives all 32, and 0 gives "". A negative
            // length throws StringIndexOutOfBoundsException.
            return sb.substring(0, Math.min(length, sb.length()));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
