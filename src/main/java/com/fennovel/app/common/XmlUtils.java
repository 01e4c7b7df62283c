package com.fennovel.app.common;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a language pack: the children of the root element, each one entry, keyed by its "name"
 * attribute (or by its tag where it has none), e.g.
 * {@code <resources><string name="common_ok">OK</string></resources>}.
 */
public class XmlUtils {

    /**
     * null when the file cannot be read.
     */
    public static Map<String, String> xmlToMap(File file) {
        try {
            // The stream is closed by the overload; a missing file lands in the catch.
            return xmlToMap(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads and closes the stream; null when it cannot be read.
     */
    public static Map<String, String> xmlToMap(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            Map<String, String> map = new HashMap<>();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Depth 2 is a child of the root; deeper elements are skipped.
                if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    String key = parser.getAttributeValue(null, "name");
                    // An element without "name" is keyed by its tag.
                    if (key == null) {
                        key = parser.getName();
                    }
                    // A repeated key keeps the later text. An entry with child elements throws,
                    // and the whole map is lost.
                    map.put(key, parser.nextText());
                }
                event = parser.next();
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error gives null, never a partial map.
            return null;
        } finally {
            try {
                // Closed on success and on error alike.
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
