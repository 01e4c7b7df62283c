package com.fennovel.app.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP of a String into a String (each byte one ISO-8859-1 char), for replies handed on within
 * the app.
 */
public class ZipUtils {

    public static String compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        // Closing finishes the stream and writes the GZIP trailer, so it must come before reading
        // out the bytes. Without it the output is cut short.
        gzip.close();
        // ISO-8859-1 maps every byte 0-255 to one char and back, so the bytes survive the round
        // trip. UTF-8 would not.
        return out.toString("ISO-8859-1");
    }

    /**
     * Throws IOException when the text is not compress() output.
     */
    public static String uncompress(String str) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(str.getBytes("ISO-8859-1")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 only at the end of the data.
        while ((n = gzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        gzip.close();
        return out.toString("UTF-8");
    }
}
