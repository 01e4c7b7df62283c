// Part of the stand-in for the fleet-tracking platform: what it answers (see StandInServer).
package com.fennovel.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer: mostly the platform's envelope {"code":0,"msg":"...","data":...,"dataTotalRows":"..."}.
 */
public class Reply {
    static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();

    int status = 200;
    String contentType = "application/json;charset=utf-8";
    byte[] body = new byte[0];
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    private JsonObject envelope;

    /** code 0 with data (a JsonElement, or anything Gson writes; null leaves data out). */
    public static Reply ok(Object data) {
        return envelope(0, "success", data);
    }

    /** An envelope with no data, e.g. code 405 or 10009. */
    public static Reply code(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Reply envelope(int code, String msg, Object data) {
        Reply reply = new Reply();
        reply.envelope = new JsonObject();
        reply.envelope.addProperty("code", code);
        reply.envelope.addProperty("msg", msg);
        if (data != null) {
            reply.envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        reply.sync();
        return reply;
    }

    /** Adds "dataTotalRows" (sent as text, as the platform does). */
    public Reply rows(int total) {
        return with("dataTotalRows", String.valueOf(total));
    }

    /** Adds another top-level field to the envelope (e.g. the language pack's "hash"). */
    public Reply with(String name, String value) {
        envelope.addProperty(name, value);
        sync();
        return this;
    }

    public static Reply text(String text) {
        return raw("text/plain;charset=utf-8", text.getBytes(UTF8));
    }

    /** A web page with the body's HTML. */
    public static Reply page(String title, CharSequence body) {
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>";
        return raw("text/html;charset=utf-8", html.getBytes(UTF8));
    }

    /** Text as HTML. */
    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Text as a JavaScript string literal. */
    public static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    public static Reply raw(String contentType, byte[] bytes) {
        Reply reply = new Reply();
        reply.contentType = contentType;
        reply.body = bytes;
        return reply;
    }

    /** An HTTP error with no envelope. */
    public static Reply status(int status, String text) {
        Reply reply = text(text);
        reply.status = status;
        return reply;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    private void sync() {
        body = envelope.toString().getBytes(UTF8);
    }
}
