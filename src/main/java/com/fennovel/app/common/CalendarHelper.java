package com.fennovel.app.common;

import java.util.Calendar;

/**
 * Dates for the calendar and the time range pickers, in the phone's time zone.
 */
public class CalendarHelper {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1 to 12.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return DateToStringUtils.date2Str(Calendar.getInstance().getTime(), "yyyy-MM-dd");
    }

    public static int getDaysofMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Column of the day in a week that starts on Sunday: 0 for Sunday to 6 for Saturday.
     */
    public static int getDayofWeek(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * "yyyy-MM-dd" without leading zeros, as the calendar writes its days: "2024-03-05" gives
     * "2024-3-5".
     */
    public static String getDateString(String date) {
        String[] parts = date.split("-");
        return Integer.parseInt(parts[0]) + "-" + Integer.parseInt(parts[1]) + "-" + Integer.parseInt(parts[2]);
    }

    /**
     * A day of last week (Monday to Sunday) as yyyy-MM-dd: 1 gives its Monday, 0 its Sunday.
     */
    public static String getLastweekDay(int first) {
        Calendar c = Calendar.getInstance();
        // days since this week's Monday
        int sinceMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, first == 1 ? -sinceMonday - 7 : -sinceMonday - 1);
        return DateToStringUtils.date2Str(c.getTime(), "yyyy-MM-dd");
    }
}
