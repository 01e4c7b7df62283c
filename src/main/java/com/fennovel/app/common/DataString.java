/*
 * Builds date strings and day offsets relative to a Calendar captured once at construction, in the
 * zone named by TimeZoneUtil. getTodayData and getYesDate format year-month-day text and pad
 * fields through addZero. getYesDate uses getMDays to step back across a month boundary. The week
 * methods return how many days separate that captured day from a Monday-based week boundary. The
 * static fields written by getTodayData are shared by every instance.
 */
package com.fennovel.app.common;

import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

public class DataString {

    private Context mContext;
    /**
     * Set once in the constructor and never advanced, so the results below are relative to when
     * the object was created, not when a method is called.
     */
    private Calendar mCalendar;
    private static String mYear, mMonth, mDay, mWay, mHour,mMin;

    public DataString(Context context) {
        this.mContext = context;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(TimeZone.getTimeZone(TimeZoneUtil.getCurrentTimeZone()));
    }

    /**
     * 获取当天时间
     * @return
     */
    public  String  getTodayData(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(TimeZoneUtil.getCurrentTimeZone()));
        mYear = String.valueOf(mCalendar.get(Calendar.YEAR));
        mMonth = String.valueOf((mCalendar.get(Calendar.MONTH) + 1));
        mDay = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
        mHour = String.valueOf(mCalendar.get(Calendar.HOUR_OF_DAY));
        mMin = String.valueOf(cal.get(Calendar.MINUTE));
        // Month, day, hour and minute are padded to two digits, giving the yyyy-MM-dd HH:mm shape.
        return String.format("%s-%s-%s %s:%s",mYear,addZero(mMonth),addZero(mDay),addZero(mHour),addZero(mMin));
    }


    /**
     * lastDate is a count of days back from the captured day. With curdays as the day of month, a
     * count from curdays up to curdays plus the previous month's length lands in that previous
     * month. Example: on the 10th of March in a common year, 15 gives 10 + 28 - 15 = 23 of
     * February.
     */
    public String getYesDate(int lastDate){
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH)+1;
        int day = mCalendar.get(Calendar.DATE);
        //当前是本月第几天
        int curdays = mCalendar.get(Calendar.DATE);
        boolean flag = false;
        //天数不少于今年已过天数时退到上一年
        if(lastDate>=mCalendar.get(Calendar.DAY_OF_YEAR)){
            year = year -1;
            flag = true;
        }
        //落在上一个月内
        if(lastDate>=curdays && lastDate<=(curdays+getMDays(month==1?12:month-1,year))){
            //判断月份是不是1月
            if(month==1){
                //1月份的上一月是前一年12月
                if(flag ==false){
                    year = year -1;
                }
                month = 12;
            }else{
                //上一月份
                month = month -1;
            }
            //天数减去
            day = curdays+getMDays(month ,year)-lastDate;
        }
        // Counts smaller than the day of month stay in the current month, e.g. the 10th minus 3
        // gives the 7th.
        if(lastDate<curdays){
            day = curdays - lastDate;
        }

        // Month and day are zero-padded; the year is printed as is.
        return String.format("%s-%s-%s",year,addZero("" + month),addZero("" + day));
    }


    /**
     * 获取相应月份的天数
     * @param month
     * @param year
     * @return
     */
    public int getMDays(int month,int year){
        int days = 0;
        // A month outside 1..12 matches no case and yields 0.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                // Gregorian leap rule: 2000 and 2024 give 29, while 1900 and 2023 give 28.
                days = ((year%4==0 && year%100!=0) || year%400==0)?29:28;
        }
        return days;
    }

    /**
     * 获取上周的第一天
     * @return
     */
    public int getLastWeek1() {
        //当前星期第几
        int weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
        CalendarHelper.getCurrentDate();
        // Calendar numbers Sunday 1 through Saturday 7. The result is the number of days back to
        // last week's Monday: Wednesday (4) gives 2 + 7 = 9, and Sunday gives 6 + 7 = 13.
        if(weekday == 1){
            return 7+6;
        }else{
            return (weekday-2)+7;
        }
    }

    /*获取上周的最后一天*/
    public int getLastWeek7(){
        int weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
        // Days back to last week's Sunday: Wednesday gives 3, and on a Sunday the previous Sunday
        // is 7 days back.
        if(weekday == 1){
            return 7;
        }else{
            return weekday - 1;
        }
    }


    /**
     * 获取当前星期的第一天
     * @return
     */
   public  int getThisWeek1(){
       //当前星期第几
       int weekday = mCalendar.get(Calendar.DAY_OF_WEEK);
       // Days back to this week's Monday: Wednesday gives 2, Sunday gives 6.
       if(weekday == 1){
           return 6;
       }else{
           return weekday-2;
       }
   }


    /**
     * Pads a numeric string to two digits: "5" gives "05" and "0" gives "00", while "05" and "12"
     * come back unchanged. Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    public String addZero(String str){
        int month = Integer.parseInt(str);
         if (month == 0){
             return "0"+str;
        }else if(month<10){
             if (str.startsWith("0")){
                 return str;
             }else {
                 return "0"+str;
             }
        }else {
             return str;
         }

    }

}
