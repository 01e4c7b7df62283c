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
        // Calendar.MONTH counts from 0.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return DateToStringUtils.date2Str(Calendar.getInstance().getTime(), "yyyy-MM-dd");
    }

    public static int getDaysofMonth(int year, int month) {
        // getMDays takes the month before the year.
        return new DataString(null).getMDays(month, year);
    }

    /**
     * Column of the day in a week that starts on Sunday: 0 for Sunday to 6 for Saturday.
     */
    public static int getDayofWeek(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the given date counts.
        c.clear();
        // month is 1 to 12 here; Calendar wants 0 to 11.
        c.set(year, month - 1, day);
        // DAY_OF_WEEK is 1 (Sunday) to 7; e.g. 2024-03-05, a Tuesday, gives 2.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * "yyyy-MM-dd" without leading zeros, as the calendar writes its days: "2024-03-05" gives
     * "2024-3-5".
     */
    public static String getDateString(String date) {
        return DateToStringUtils.dateStr1ToDateStr2(date, "yyyy-MM-dd", "yyyy-M-d");
    }

    /**
     * A day of last week (Monday to Sunday) as yyyy-MM-dd: 1 gives its Monday, 0 its Sunday.
     */
    public static String getLastweekDay(int first) {
        DataString dataString = new DataString(null);
        Calendar c = Calendar.getInstance();
        // Any value other than 1 gives the Sunday.
        c.add(Calendar.DAY_OF_MONTH, -(first == 1 ? dataString.getLastWeek1() : dataString.getLastWeek7()));
        return DateToStringUtils.date2Str(c.getTime(), "yyyy-MM-dd");
    }
}
