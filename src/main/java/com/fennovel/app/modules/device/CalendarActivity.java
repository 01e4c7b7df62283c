/*
 * Shows six months of calendar grids, from five months back up to the current month, in a list.
 * When not opened in "achieve" mode, it asks the server which days of each month have mileage
 * records. onCreate calls initDate, which builds one DateBean per month newest-first and sends one
 * request per month through addDate. It then reverses the list and attaches the adapter.
 * onEventMainThread counts the six replies in index and files each month's day list in
 * routeDateMap by list position. After the sixth reply it passes the map to the adapter and closes
 * the progress dialog.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.DateBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.CalendarBaseAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {

    private ListView calendarList;
    private List<DateBean> beanList = new ArrayList<DateBean>();
    /**
     * lastMonth starts at 12 and only counts down once currentMonth has run past January, so it
     * supplies December, November and so on of the previous year.
     */
    private int currentYear, currentMonth, lastMonth = 12;
    private CalendarBaseAdapter calendarBaseAdapter;
    private List<String> dateList;
    private String mDeviceImei;
    /**
     * Keys are positions in beanList after it has been reversed; values are the normalised date
     * strings of days that have records in that month.
     */
    private Map<Integer, List<String>> routeDateMap = new HashMap<Integer, List<String>>();
    /**
     * Counts replies to the six monthly requests, successes and failures alike, so the adapter is
     * only updated once all have answered.
     */
    private int index = 0;
    private List<String> routeList = null;
    @ViewInject(R.id.text_sunday) private TextView mTextSunday;
    @ViewInject(R.id.text_monday) private TextView mTextMonday;
    @ViewInject(R.id.text_tuesday) private TextView mTextTuesday;
    @ViewInject(R.id.text_wednesday) private TextView mTextWednesday;
    @ViewInject(R.id.text_thursday) private TextView mTextThursday;
    @ViewInject(R.id.text_friday) private TextView mTextFriday;
    @ViewInject(R.id.text_saturday) private TextView mTextSaturday;
    /**
     * Read from the "achieve" intent extra; when true, no device IMEI is read, no requests are
     * sent, no progress dialog is shown and the title comes from a string resource.
     */
    private boolean isAchieve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calandar);
        // isAchieve is set before super.onCreate and before initNavigationBar, which reads it to
        // choose the title.
        isAchieve = getIntent().getBooleanExtra("achieve", false);
        super.onCreate(savedInstanceState);
        initViews();
        if (!isAchieve) {
            mDeviceImei = getIntent().getStringExtra("device_imei");
        }
        // Registration comes before initDate, which is the step that sends the monthly requests
        // whose replies this class listens for.
        EventBus.getDefault().register(this);
        currentYear = CalendarHelper.getCurrentYear();
        currentMonth = CalendarHelper.getCurrentMonth();
        calendarList = (ListView) findViewById(R.id.calendar_list);
        initDate();
        // initDate adds the current month first, so reversing puts the oldest month at position 0
        // and the current month last. Handlers run on the main thread after onCreate, so
        // routeDateMap keys always refer to this reversed order.
        Collections.reverse(beanList);
        calendarBaseAdapter = new CalendarBaseAdapter(this, beanList);
        calendarList.setAdapter(calendarBaseAdapter);
        // Scrolls to the last item, the current month.
        calendarList.setSelection(beanList.size() - 1);
        if (!isAchieve) {
            // The dialog is closed in onEventMainThread, not here.
            showProgressDialog(mLanguageUtil.getString("calendar_prograss"), true);
        }
    }

    private void initViews() {
        mTextSunday.setText(mLanguageUtil.getString("sunday"));
        mTextMonday.setText(mLanguageUtil.getString("monday"));
        mTextTuesday.setText(mLanguageUtil.getString("tuesday"));
        mTextWednesday.setText(mLanguageUtil.getString("wednesday"));
        mTextThursday.setText(mLanguageUtil.getString("thursday"));
        mTextFriday.setText(mLanguageUtil.getString("friday"));
        mTextSaturday.setText(mLanguageUtil.getString("saturday"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        if (!isAchieve) {
            getNavigation().setNavTitle(mLanguageUtil.getString("route_list_title"));
        } else {
            getNavigation().setNavTitle(getString(R.string.achieve_car));
        }
        getNavigation().setShowRightImage(true);
        getNavigation().setShowRightButton(false);
        // The right button ends up visible, labelled with the "today" text, and scrolls back to
        // the current month through onClick.
        getNavigation().setShowRightButton(true);
        getNavigation().getRightButton().setText(mLanguageUtil.getString("common_today"));
        getNavigation().getRightButton().setOnClickListener(this);
    }

    /**
     * EventBus calls this on the main thread for every posted EventBusModel; only the two
     * getMailageFlagByMonth flags are acted on.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("getMailageFlagByMonth"))) {
            // A new list is made for each reply, so each map entry keeps its own month's dates and
            // is not overwritten by later replies.
            routeList = new ArrayList<String>();
            index += 1;
            if (event.getCode() == 0) {
                PackageModel mPackageModel = event.getData();
                if (!mPackageModel.isNullRecord) {
                    List<DateBean> dataList = (List<DateBean>) mPackageModel.getData();
                    for (int i = 0; i < dataList.size(); i++) {
                        // Only the part of atDay before the first space is kept, then normalised
                        // by CalendarHelper.getDateString before being split on "-".
                        String[] mString = dataList.get(i).atDay.split(" ");
                        routeList.add(CalendarHelper.getDateString(mString[0]));
                    }
                    for (int i = 0; i < beanList.size(); i++) {
                        DateBean mDateBean = beanList.get(i);
                        // The last element of a dayList is always a real date, because addDate
                        // puts blanks only before day 1; splitting "Y-M-maxDay" gives the year and
                        // month of that grid.
                        String[] monthStr = mDateBean.dayList.get(mDateBean.dayList.size() - 1).split("-");
                        // The first returned date decides which month the whole reply belongs to;
                        // its year and month strings are compared with each grid's until one
                        // matches.
                        String lastTime = routeList.get(0);
                        String time = lastTime.split("-")[0];
                        String month = lastTime.split("-")[1];
                        if (time.equals(monthStr[0]) && month.equals(monthStr[1])) {
                            routeDateMap.put(i, routeList);
                            break;
                        }
                    }
                }
            }
            // The sixth reply, whichever month it belongs to, hands the collected map to the
            // adapter; months with no records or failed requests simply have no entry.
            if (index == 6) {
                if (routeDateMap.size() > 0)
                    calendarBaseAdapter.setRouteDate(routeDateMap);
                closeProgressDialog();
            }
        }
        // A failed request still counts toward the six, so one failure does not stop the other
        // months' days from being marked.
        if (event.flag.equals(C.message.getFailureFlag("getMailageFlagByMonth"))) {
            index += 1;
            if (index == 6 && routeDateMap.size() > 0)
                calendarBaseAdapter.setRouteDate(routeDateMap);
            closeProgressDialog();
        }
    }

    /**
     * 初始化近六个月日期
     */
    private void initDate() {
        // Example starting in February of year Y: i=0 gives February Y, i=1 January Y, and i=2
        // sees currentMonth 0, so year becomes Y-1 and lastMonth gives December. Later passes see
        // negative currentMonth and give November, October and September of Y-1.
        for (int i = 0; i < 6; i++) {
            if (currentMonth > 0) {
                addDate(currentYear, currentMonth, CalendarHelper.getDaysofMonth(currentYear, currentMonth),
                    CalendarHelper.getDayofWeek(currentYear, currentMonth, 1));
            } else if (currentMonth == 0) {
                currentYear -= 1;
                addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear, lastMonth),
                    CalendarHelper.getDayofWeek(currentYear, lastMonth, 1));
                lastMonth -= 1;
            } else {
                addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear, lastMonth),
                    CalendarHelper.getDayofWeek(currentYear, lastMonth, 1));
                lastMonth -= 1;
            }
            currentMonth -= 1;
        }
    }

    /**
     * 添加数据
     * 
     * @param mYear 年
     * @param mMonth 月
     * @param mMaxDay 当月天数
     * @param mWeekDay 当月1号前的空位数
     */
    private void addDate(int mYear, int mMonth, int mMaxDay, int mWeekDay) {
        // Builds mWeekDay empty strings followed by one "year-month-day" entry per day. For
        // example, mWeekDay 3 and mMaxDay 30 give 33 entries: three blanks, then "Y-M-1" to
        // "Y-M-30", with the month not zero-padded.
        dateList = new ArrayList<String>();
        int date = 1;
        for (int j = 0; j < mMaxDay + mWeekDay; j++) {
            if (j >= mWeekDay && date <= mMaxDay) {
                dateList.add(mYear + "-" + mMonth + "-" + date);
                date++;
            } else {
                dateList.add("");
            }
        }
        DateBean mDateBean = new DateBean();
        // The heading is "month/year" for English locales and "year年month月" otherwise.
        if (Functions.isEngLanguageLocation(CalendarActivity.this)) {
            mDateBean.dateYear = mMonth + "/" + mYear;
        } else {
            mDateBean.dateYear = mYear + "年" + mMonth + "月";
        }
        mDateBean.dayList = dateList;
        beanList.add(mDateBean);
        if (!isAchieve) {
            // The request pads the month to two digits, for example "Y-03", although the dayList
            // strings keep "Y-3-d".
            if (mMonth > 9) {
                mSProxy.Method("getMailageFlagByMonth", mDeviceImei, mYear + "-" + mMonth);
            } else {
                mSProxy.Method("getMailageFlagByMonth", mDeviceImei, mYear + "-0" + mMonth);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from calling this activity's handler after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The only registered click source is the navigation bar's right button; it scrolls to the
        // current month, the last list item.
        calendarList.setSelection(beanList.size() - 1);
    }
}
