// Part of the stand-in for the fleet-tracking platform: its data, in memory (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The platform's data: one JSON tree seeded from standin-data.json (read from the classpath, else
 * from stubs/ under the working directory). Top-level keys are the areas' collections ("users",
 * "devices", "places", ...). Handlers run one at a time while holding this object.
 */
public class StandInData {

    static final String SEED = "com/fennovel/standin/standin-data.json";

    private JsonObject mRoot;

    StandInData() {
        reset();
    }

    /** Back to the seed. */
    public synchronized void reset() {
        try {
            InputStream in = StandInData.class.getClassLoader().getResourceAsStream(SEED);
            if (in == null) {
                in = new FileInputStream(new File("stubs", SEED));
            }
            mRoot = JsonParser.parseString(new String(Call.readAll(in), Reply.UTF8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in's seed " + SEED, e);
        }
    }

    public synchronized JsonObject root() {
        return mRoot;
    }

    /** The top-level array under key (made empty if missing). */
    public synchronized JsonArray array(String key) {
        if (!mRoot.has(key) || !mRoot.get(key).isJsonArray()) {
            mRoot.add(key, new JsonArray());
        }
        return mRoot.getAsJsonArray(key);
    }

    /** The top-level object under key, or null. */
    public synchronized JsonObject object(String key) {
        JsonElement e = mRoot.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The top-level string under key, or "". */
    public synchronized String string(String key) {
        JsonElement e = mRoot.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** The first object of array key whose field equals value, or null. */
    public synchronized JsonObject find(String key, String field, String value) {
        List<JsonObject> found = where(key, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The objects of array key whose field equals value (all of them when value is null). */
    public synchronized List<JsonObject> where(String key, String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (value == null || (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString()))) {
                found.add(o);
            }
        }
        return found;
    }

    /**
     * Sorts the items by the text of a field, oldest (smallest) or newest first; newest first
     * also puts the later added of equal ones first.
     */
    public static void sort(List<JsonObject> items, final String field, final boolean newestFirst) {
        if (newestFirst) {
            Collections.reverse(items);
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int order = MainApi.field(a, field).compareTo(MainApi.field(b, field));
                return newestFirst ? -order : order;
            }
        });
    }

    /** The platform's time format. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
