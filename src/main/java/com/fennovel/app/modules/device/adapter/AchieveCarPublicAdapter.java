/*
 * The shared adapter for driving-summary rows over day, range or month periods, chosen by type. It
 * binds each AchieveZoneBean to its score, date label, route count, distance, top speed, run time
 * and average speed. Tapping the score opens AchieveGradeActivity with a start and end time built
 * from groupDate. Subclasses add views through the createAndBindViewHolder(holder, view) hook.
 * setData(list, requestType) merges pages into mDatas by prepending, appending or replacing, and
 * getUpToStartTime and getDownToEndTime read the dates at either end of the list.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AchieveZoneBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.AchieveGradeActivity;
import com.fennovel.app.views.CompletedView;
import com.fennovel.app.views.FixGridView;
import com.fennovel.app.views.FixListView;

import java.util.Calendar;
import java.util.List;

public class AchieveCarPublicAdapter extends BaseViewHolderAdapter<AchieveZoneBean, AchieveCarPublicAdapter.ViewHolder> {
    /**
     * 1 means groupDate is one day, 2 means a range split by "至", and any other value means
     * year-month.
     */
    protected int type;
    protected String imei;

    public AchieveCarPublicAdapter(Context context, ImageHelper mImgHelper) {
        super(context, mImgHelper);
    }

    public AchieveCarPublicAdapter(Context context, ImageHelper mImgHelper, int type, String imei) {
        super(context, mImgHelper);
        this.type = type;
        this.imei = imei;
    }

    /**
     * Gives no view here; the day subclass inflates its layout through the overload that also
     * takes the parent.
     */
    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return null;
    }

    class ViewHolder {
        FixGridView gridView;
        FixListView listView;
        TextView line_text, zoneTime, road_num, distance, max_speed, run_time, uniform_speed;
        CheckBox open_route;
        LinearLayout chart_layout,open_route_layout;
        LineChart mZoomLineChart;
        BarChart mRunTimeChart, mDistanceChart;
        RelativeLayout open_layout;
        CompletedView scoreZone;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.gridView = (FixGridView) view.findViewById(R.id.grid_view);
        holder.open_route = (CheckBox) view.findViewById(R.id.open_route);
        holder.open_route_layout = (LinearLayout) view.findViewById(R.id.open_route_layout);

        holder.scoreZone = (CompletedView) view.findViewById(R.id.scoreZone);
        holder.zoneTime = (TextView) view.findViewById(R.id.zoneTime);
        holder.road_num = (TextView) view.findViewById(R.id.road_num);
        holder.distance = (TextView) view.findViewById(R.id.distance);
        holder.max_speed = (TextView) view.findViewById(R.id.max_speed);
        holder.run_time = (TextView) view.findViewById(R.id.run_time);
        holder.uniform_speed = (TextView) view.findViewById(R.id.uniform_speed);
        holder.open_layout = (RelativeLayout) view.findViewById(R.id.open_layout);

        // The hook runs after the shared lookups, so subclasses can rely on those fields.
        createAndBindViewHolder(holder, view);
        return holder;
    }

    public void createAndBindViewHolder(ViewHolder holder, View view) {

    }

    @Override
    public void bindDataToView(final ViewHolder holder, final AchieveZoneBean achieveBean, int position) {
        // A new grid adapter is made on every bind, so recycled rows never keep old status data.
        AchieveCarStatusAdapter adapter = new AchieveCarStatusAdapter(mCtx, null);
        holder.gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged(achieveBean);

        int startPager = 0;
        if (!TextUtils.isEmpty(achieveBean.scoreZone)) {
            // An empty score gives 0; text that is not an integer throws NumberFormatException.
            startPager = Integer.parseInt(achieveBean.scoreZone);
        }
        holder.scoreZone.setProgress(startPager);

        // U+3000 is an ideographic (full-width) space placed between the date and the weekday
        // text.
        String time = achieveBean.groupDate + "\u3000" + DateToStringUtils.getDayofWeek(achieveBean.groupDate, type);
        holder.zoneTime.setText(time);

        int roadCount = 0;
        if (achieveBean.trackList != null) {
            roadCount = achieveBean.trackList.size();
        }
        holder.road_num.setText(roadCount + "段路程");


        String distanceData = "";
        if (!TextUtils.isEmpty(achieveBean.distanceZone)) {
            float distance = Float.parseFloat(achieveBean.distanceZone);
            // Metres become kilometres with two decimals, for example "12345" becomes "12.35".
            distanceData = String.format("%.2f", distance / 1000f);
        }
        holder.distance.setText(distanceData);
        String maxSpeed = "";
        if (!TextUtils.isEmpty(achieveBean.maxSpeedZone)) {
            float distance = Float.parseFloat(achieveBean.maxSpeedZone);
            maxSpeed = String.format("%.2f", distance);
        }
        holder.max_speed.setText(maxSpeed);
        String runTime = "";
        if (!TextUtils.isEmpty(achieveBean.runTimeSecondZone)) {
            float distance = Float.parseFloat(achieveBean.runTimeSecondZone);
            // Seconds become hours, for example "5400" becomes "1.50".
            runTime = String.format("%.2f", distance / 3600f);
        }
        holder.run_time.setText(runTime);

        float mDistance = 0;
        if (!TextUtils.isEmpty(achieveBean.distanceZone)) {
            mDistance = Float.parseFloat(achieveBean.distanceZone) / 1000f;
        }

        float mRunTime = 0;
        if (!TextUtils.isEmpty(achieveBean.runTimeSecondZone)) {
            mRunTime = Float.parseFloat(achieveBean.runTimeSecondZone) / 3600f;
        }

        // Gives km per hour, for example 12.345 / 1.5 = "8.23"; an empty or zero run time makes
        // the float division give Infinity, or NaN when distance is also 0, and that text is
        // shown.
        String uniformSpeed = String.format("%.2f", mDistance / mRunTime);
        holder.uniform_speed.setText(uniformSpeed);

        holder.open_route.setChecked(achieveBean.isOpenAOute);

        // The formatted kilometre string is captured for the intent built in the click handler.
        final String distanceZone = distanceData;

        holder.scoreZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String start = "";
                String end = "";
                if (type == 1) {
                    start = achieveBean.groupDate + " 00:00:00";
                    end = achieveBean.groupDate + " 23:59:59";
                } else if (type == 2) {
                    // Without the separator, start and end stay "".
                    String[] str = achieveBean.groupDate.split("至");
                    if (str.length > 1) {
                        start = str[0].trim() + " 00:00:00";
                        end = str[1].trim() + " 23:59:59";
                    }
                } else {
                    // groupDate here is year-month, so the start is that month's first day.
                    start = achieveBean.groupDate + "-01 00:00:00";

                    String[] time = achieveBean.groupDate.split("-");
                    if (time.length > 1) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.clear();
                        // day 0 of the following month is the last day of this month
                        calendar.set(Integer.parseInt(time[0].trim()), Integer.parseInt(time[1].trim()), 0);
                        end = DateToStringUtils.date2Str(calendar.getTime(), "yyyy-MM-dd") + " 23:59:59";
                    }
                }

                Intent intent = new Intent(mCtx, AchieveGradeActivity.class);
                intent.putExtra("imei", imei);
                intent.putExtra("startTime", start);
                intent.putExtra("endTime", end);
                // The score sent is the progress view's value, which is 0 when scoreZone was
                // empty.
                intent.putExtra("score", String.valueOf(holder.scoreZone.getProgress()));
                intent.putExtra("zoneTime", holder.zoneTime.getText().toString());
                intent.putExtra("distance", distanceZone);
                mCtx.startActivity(intent);
            }
        });

    }

    /**
     * requestType 1 prepends, 2 appends and 0 replaces; a null list with 1 or 2 only refreshes.
     * When nothing is loaded yet, the list goes straight to the base setData.
     */
    public void setData(List<AchieveZoneBean> zoneBeans, int requestType) {
        if (zoneBeans != null && zoneBeans.size() > 0) {
            // Marks the first bean of every incoming page as expanded; this changes the caller's
            // bean.
            zoneBeans.get(0).isOpenAOute = true;
        }

        if (mDatas == null || mDatas.size() == 0) {
            setData(zoneBeans);
        } else if (requestType == 1 && zoneBeans != null) {
            mDatas.addAll(0, zoneBeans);
            notifyDataSetChanged();
        } else if (requestType == 2 && zoneBeans != null) {
            mDatas.addAll(zoneBeans);
            notifyDataSetChanged();
        } else if (requestType == 0) {
            setData(zoneBeans);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the last row's date and needs at least one loaded item.
     */
    public String getUpToStartTime() {
        return mDatas.get(mDatas.size() - 1).groupDate;
    }

    public String getDownToEndTime() {
        // Returns the first row's date, or "" when nothing is loaded.
        if (mDatas == null || mDatas.size() == 0) {
            return "";
        } else {
            return mDatas.get(0).groupDate;
        }
    }

}
