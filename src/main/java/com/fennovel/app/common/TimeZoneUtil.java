package com.fennovel.app.common;

import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtil {

    /**
     * The phone's current offset from GMT, e.g. "GMT+08:00" (TimeZone.getTimeZone reads it).
     */
    public static String getCurrentTimeZone() {
        // The offset now, daylight saving included, in minutes: -3 h 30 gives -210, written
        // "GMT-03:30".
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }
}
