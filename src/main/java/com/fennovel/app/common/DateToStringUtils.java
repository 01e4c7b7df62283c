/*
 * Static helpers that convert between epoch timestamps, Date objects and date text through
 * SimpleDateFormat, in the default zone and locale except where a method sets its own zone. The
 * formatting helpers take millisecond timestamps, while timeStamp and date2TimeStamp produce
 * second counts as text. Reformatting goes through dateStr2Date and then date2Str. Depending on
 * the caller, a parse failure becomes an empty string, null or the current time rather than an
 * exception. getDayofWeek maps a parsed yyyy-MM-dd date to its Chinese weekday name.
 */
package com.fennovel.app.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间处理
 */
public class DateToStringUtils {

    /**
     * 将时间戳转为指定字符串格式
     *
     * @param d       long类型
     * @param pattern 转换的格式（yyyy-MM-dd）
     * @return
     */
    public static String timeStamp2Date(long d, String pattern) {

        // d is epoch milliseconds; a null or empty pattern falls back to the full date-time form.
        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sd = new SimpleDateFormat(pattern);

        return sd.format(new Date(d));
    }

    /**
     * 将时间戳转为指定格式字符串，并去掉“-”、“:”和空格
     *
     * @param d       先传入时间戳，再传入 SimpleDateFormat() 规定好的字符串格式
     * @param pattern 例：yyyyMMdd
     * @return
     */
    public static String longToDate(long d, String pattern) {

        if (pattern == null || pattern.isEmpty()) {
            pattern = "yyyy-MM-dd HH:mm:ss";

        }

        SimpleDateFormat sd = new SimpleDateFormat(pattern);

        String time = sd.format(new Date(d));


        // Stripping separators turns the default yyyy-MM-dd HH:mm:ss output into a 14-digit
        // yyyyMMddHHmmss string. Any dashes, colons or spaces a custom pattern produces are
        // removed as well.
        return time.replace("-", "").replace(":", "").replace(" ", "");
    }


    /**
     * 将指定时间转换为时间戳
     *
     * @param dateStr
     * @param pattern 时间格式
     * @return
     */
    public static String date2TimeStamp(String dateStr, String pattern) {

        try {

            SimpleDateFormat sf = new SimpleDateFormat(pattern);
            // Dividing by 1000 gives whole seconds, unlike the milliseconds the formatting helpers
            // accept.
            long d = sf.parse(dateStr).getTime() / 1000;

            return String.valueOf(d);

        } catch (Exception e) {
            // Any failure, including an invalid pattern or unparseable text, ends in an empty
            // string rather than an exception.
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取当前时间戳
     *
     * @return String
     */
    public static String timeStamp() {
        // Seconds since the epoch, as text.
        String d = String.valueOf(System.currentTimeMillis() / 1000);
        return d;
    }


    /**
     * 把时间戳转化成  时：分：秒时
     *
     * @param d
     * @return
     */
    public static String longToHourMinAndSecondStr(long d) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // d is a count of seconds formatted in GMT, so it reads as a duration: 3661 gives
        // 01:01:01. Values of a day or more wrap, so 90000 gives 01:00:00.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return sdf.format(new Date(d * 1000));


    }


    /*
   * yyyy-MM-dd HH:mm:ss
   * 移除秒，转化为 yyyy-MM-dd HH:mm 字符串
   * */
    public static String strToHourAndMinStr1(String time) {

        // Yields an empty string when the input does not parse with the seconds pattern.
        time = dateStr1ToDateStr2(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");

        return time;

    }


    /**
     * 将 pattern1 格式的时间字符串转化为 pattern2 格式
     *
     * @param time1
     * @return
     */
    public static String dateStr1ToDateStr2(String time1, String pattern1, String pattern2) {

        // If parsing fails, date is null and an empty string is returned.
        Date date = dateStr2Date(time1, pattern1);
        if (date == null) {
            return "";
        }

        String time2 = date2Str(date, pattern2);

        return time2;



    }


    /*
    * 按指定格式解析时间字符串，失败返回 null
    * */
    public static Date dateStr2Date(String date, String pattern) {

        try {
            // SimpleDateFormat is lenient by default, and parse(String) reads only a leading
            // match. As a result, out-of-range fields roll over and trailing text is ignored.
            Date date1 = new SimpleDateFormat(pattern).parse(date);
            return date1;
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将时间戳转换为指定格式字符串
     *
     * @param timeStamp
     * @return
     */
    public static String longToDateFormat(long timeStamp, String pattern) {
        // timeStamp is in milliseconds, not seconds.
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String dateStr = sdf.format(date);
        return dateStr;
    }


    /**
     * Date类型 转化为指定格式字符串
     *
     * @param date
     * @return String
     */
    public static String date2Str(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }


    public static long dateStr2Long(String dateStr) {
        Date date = dateStr2Date(dateStr, "yyyy-MM-dd HH:mm:ss");
        if (date == null) {
            // Unparseable input yields the current time in milliseconds instead of an error.
            return System.currentTimeMillis();
        }
        return date.getTime();
    }

    public static long dateStr2LongNos(String dateStr) {
        // Same as dateStr2Long, but for text without seconds.
        Date date = dateStr2Date(dateStr, "yyyy-MM-dd HH:mm");
        if (date == null) {
            return System.currentTimeMillis();
        }
        return date.getTime();
    }


    /**
     * 将 yyyy-MM-dd HH:mm:ss 转化为 yyyy-MM-dd
     *
     * @param time
     * @return String
     */

    public static String dateStr2StrYMD(String time) {
        // The date-only pattern reads the leading yyyy-MM-dd and ignores any time part, so a
        // yyyy-MM-dd HH:mm:ss value comes back as just its date.
        time = dateStr1ToDateStr2(time, "yyyy-MM-dd", "yyyy-MM-dd");
        return time;
    }

    public static String dateStrStrYMD(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Same leading-date parse, re-emitted with slashes in place of dashes.
        time = dateStr1ToDateStr2(time, "yyyy-MM-dd", "yyyy/MM/dd");
        return time;
    }


    /**
     * 获取指定日期是星期几
     *
     * @param dateStr  参数为String类型的时间
     * @param dateType 只支持 1：返回中文星期几，其他值返回空字符串
     * @return 星期一, 星期二....
     */
    public static String getDayofWeek(String dateStr, int dateType) {


        if (dateType != 1) {
            return "";
        }
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        Calendar c = Calendar.getInstance();
        try {
            date = format.parse(dateStr);
            c.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the chain below maps each
        // value to its Chinese name.
        int dayForWeek = c.get(Calendar.DAY_OF_WEEK);

        String dayStr = "";
        if (dayForWeek == 1) {
            dayStr = "星期日";
        } else if (dayForWeek == 2) {
            dayStr = "星期一";
        } else if (dayForWeek == 3) {
            dayStr = "星期二";
        } else if (dayForWeek == 4) {
            dayStr = "星期三";
        } else if (dayForWeek == 5) {
            dayStr = "星期四";
        } else if (dayForWeek == 6) {
            dayStr = "星期五";
        } else if (dayForWeek == 7) {
            dayStr = "星期六";
        }

        return dayStr;
    }


    public static String getDayofWeek(String dateStr) {

        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        // Shorthand for the Chinese weekday name, type 1.
        return getDayofWeek(dateStr,1);
    }


}
