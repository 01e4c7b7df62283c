// Part of the stand-in for the fleet-tracking platform: one request as its handlers see it (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: its path (repeated slashes folded), parameters (query, then form body), raw body,
 * uploaded parts, and the session's user.
 */
public class Call {

    /** One part of a multipart upload. */
    public static class Part {
        public String name;
        public String fileName;
        public byte[] bytes;
    }

    private final StandInServer mServer;
    private final String mPath;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final byte[] mBody;
    private final List<Part> mParts = new ArrayList<Part>();
    private String mSessionId;

    Call(StandInServer server, HttpExchange exchange) throws IOException {
        mServer = server;
        URI uri = exchange.getRequestURI();
        mPath = uri.getRawPath() == null ? "/" : uri.getRawPath().replaceAll("/+", "/");
        // Query values: %XX decoded, '+' kept (the app writes some values into URLs as they are).
        parse(uri.getRawQuery(), false);
        mBody = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(mBody, Reply.UTF8), true);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9));
        }
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String cookie : line.split(";")) {
                    String[] kv = cookie.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(StandInServer.SESSION_COOKIE)) {
                        mSessionId = kv[1];
                    }
                }
            }
        }
    }

    public String path() {
        return mPath;
    }

    /** The parameter's value, or null. */
    public String param(String name) {
        return mParams.get(name);
    }

    /** The parameter's value, or def when it is missing or empty. */
    public String param(String name, String def) {
        String value = mParams.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page pageNo (from 1) of pageSize items (defaultSize when not asked). */
    public JsonArray page(List<JsonObject> items, int defaultSize) {
        JsonArray page = new JsonArray();
        int size = intParam("pageSize", defaultSize);
        int from = Math.max(0, (intParam("pageNo", 1) - 1) * size);
        for (int i = from; i < items.size() && i < from + size; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    /** The device the "imei" parameter names, or null. */
    public JsonObject device() {
        return data().find("devices", "imei", param("imei", ""));
    }

    public String body() {
        return new String(mBody, Reply.UTF8);
    }

    public List<Part> parts() {
        return mParts;
    }

    public StandInData data() {
        return StandInServer.data();
    }

    /** The id of the session's user, or null without a session. */
    public String userId() {
        return mServer.sessionUser(mSessionId);
    }

    /** The session's user, or null. */
    public JsonObject user() {
        String id = userId();
        return id == null ? null : data().find("users", "id", id);
    }

    /** How many users have a session. */
    public int onlineUsers() {
        return mServer.onlineUsers();
    }

    /** Opens a session for the user: the reply sets its cookie. */
    public Reply startSession(String userId, Reply reply) {
        String id = mServer.newSession(userId);
        return reply.header("Set-Cookie", StandInServer.SESSION_COOKIE + "=" + id + "; Path=/");
    }

    public void endSession() {
        mServer.endSession(mSessionId);
    }

    private void parse(String query, boolean form) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            mParams.put(decode(kv[0], form), kv.length > 1 ? decode(kv[1], form) : "");
        }
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(Reply.UTF8);
        int start = indexOf(mBody, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(mBody, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(mBody, "\r\n\r\n".getBytes(Reply.UTF8), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(mBody, headersStart, headersEnd - headersStart, Reply.UTF8);
                Part part = new Part();
                part.name = headerValue(headers, "name");
                part.fileName = headerValue(headers, "filename");
                int from = headersEnd + 4;
                int to = next - 2;
                part.bytes = new byte[Math.max(0, to - from)];
                System.arraycopy(mBody, from, part.bytes, 0, part.bytes.length);
                if (part.fileName == null) {
                    mParams.put(part.name, new String(part.bytes, Reply.UTF8));
                } else {
                    mParts.add(part);
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
