/*
 * Two adapters nest here. The outer one gives one row per DateBean, and each row's GridView gets a
 * fresh DayAdapter over that month's dayList and the route list stored under the row's position in
 * mRouteDates. The day adapter draws each cell and highlights the days that the route list
 * contains by exact string match. The row's click listener turns a tap into the activity result,
 * so the context must be an Activity, since a tap casts it to set the result and finish.
 */
package com.fennovel.app.modules.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.entitys.DateBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The months of CalendarActivity, one row each: the title and a week grid of its days ("" cells are
 * the blanks before the 1st). Days listed in the route dates of the row's month ("yyyy-M-d") are
 * marked. Tapping a day ends the calendar with RESULT_OK and the day as "clickTime" (yyyy-MM-dd).
 */
public class CalendarBaseAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<DateBean> mMonths;
    /**
     * Starts empty, so rows drawn before setRouteDate get a null route list and show no marks.
     */
    private Map<Integer, List<String>> mRouteDates = new HashMap<>();

    public CalendarBaseAdapter(Context context, List<DateBean> months) {
        mContext = context;
        mMonths = months;
    }

    /**
     * Keys are row positions.
     */
    public void setRouteDate(Map<Integer, List<String>> routeDates) {
        // Replaces the whole map and redraws every visible month.
        mRouteDates = routeDates;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMonths.size();
    }

    @Override
    public Object getItem(int position) {
        return mMonths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_month_item, null);
        }
        final DateBean month = mMonths.get(position);
        // Null when the month has no entry; DayAdapter treats that as no marked days.
        final List<String> routes = mRouteDates.get(position);
        ((TextView) convertView.findViewById(R.id.calendar_month_title)).setText(month.dateYear);
        GridView days = (GridView) convertView.findViewById(R.id.calendar_month_days);
        // A new DayAdapter and a new listener are set on each bind, so a recycled row never keeps
        // the previous month's days.
        days.setAdapter(new DayAdapter(month.dayList, routes));
        days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int dayPosition, long id) {
                String day = month.dayList.get(dayPosition);
                // Blank cells before the 1st do nothing when tapped.
                if (day.isEmpty()) {
                    return;
                }
                Intent intent = new Intent();
                // Converting the format gives a single-digit month or day a leading zero.
                intent.putExtra("clickTime", DateToStringUtils.dateStr1ToDateStr2(day, "yyyy-M-d", "yyyy-MM-dd"));
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
        });
        return convertView;
    }

    private class DayAdapter extends BaseAdapter {
        private final List<String> mDays;
        private final List<String> mRoutes;

        DayAdapter(List<String> days, List<String> routes) {
            mDays = days;
            mRoutes = routes;
        }

        @Override
        public int getCount() {
            return mDays.size();
        }

        @Override
        public Object getItem(int position) {
            return mDays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are plain TextViews made in code. A recycled cell is reused, and every
            // property is set again below.
            TextView cell = convertView == null ? new TextView(mContext) : (TextView) convertView;
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            String day = mDays.get(position);
            // Shows only the part after the last '-', which is the day of the month; a blank cell
            // stays empty.
            cell.setText(day.isEmpty() ? "" : day.substring(day.lastIndexOf('-') + 1));
            // The match is on the whole string, so route dates must use the same "yyyy-M-d" form
            // as dayList.
            boolean route = mRoutes != null && mRoutes.contains(day);
            cell.setTextColor(mContext.getResources().getColor(route ? R.color.common_white : R.color.common_text_1));
            cell.setBackgroundResource(route ? R.color.common_blue : R.color.common_transparent);
            return cell;
        }
    }
}
