/*
 * A chart marker that fills a list with text rows for the highlighted entry. Type 1 shows the date
 * and distance of the bean at the entry's x index, and type 2 shows the date and run time. Type 3
 * shows one row per added LineDataSet that has a value at that index, headed by a title row. The
 * entry's x value is used as a list index, so x must be a whole-number position.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.entitys.AchieveSubZoneBean;
import com.fennovel.app.entitys.ChartDialogBean;
import com.fennovel.app.modules.device.adapter.ChartDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChartDialog extends MarkerView {
    private ListView listView;
    private ChartDialogAdapter chartDialogAdapter;
    private int type, dateType;
    private List<AchieveSubZoneBean> achieveSubZoneBeanList;
    private List<LineDataSet> dataSetList;
    private String lineTitle;

    public ChartDialog(Context context, int type, List<AchieveSubZoneBean> achieveSubZoneBeanList, int dateType) {
        super(context, R.layout.layout_chart_dialog);
        listView = findViewById(R.id.list_view);
        chartDialogAdapter = new ChartDialogAdapter(context, null);
        listView.setAdapter(chartDialogAdapter);
        this.type = type;
        this.dateType = dateType;
        // Only one list is prepared: a non-null bean list is copied, and otherwise an empty
        // dataSetList is made for addLineDataSet.
        if(achieveSubZoneBeanList != null)
            this.achieveSubZoneBeanList = new ArrayList<>(achieveSubZoneBeanList);
        else
            dataSetList = new ArrayList<>();
    }

    public void addLineDataSet(LineDataSet lineDataSet) {
        dataSetList.add(lineDataSet);
    }

    private String getXData(String x) {
        // dateType 2 labels the point with a day of the week; any other value gives a
        // year-month-day string.
        return dateType == 2 ? DateToStringUtils.getDayofWeek(x) : DateToStringUtils.dateStrStrYMD(x);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (type == 1) {
            // The bound check rejects x past the end of the list, and the cast then truncates: x
            // 2.7 with three beans reads index 2.
            if (achieveSubZoneBeanList != null && e.getX() < achieveSubZoneBeanList.size())
                chartDialogAdapter.setData(getDistanceList(achieveSubZoneBeanList.get((int) e.getX())));
        } else if (type == 2) {
            if (achieveSubZoneBeanList != null && e.getX() < achieveSubZoneBeanList.size())
                chartDialogAdapter.setData(getRunTimeList(achieveSubZoneBeanList.get((int) e.getX())));
        } else if (type == 3){
            if(dataSetList != null){
                ArrayList<ChartDialogBean> list = new ArrayList<>();
                for(int i = 0; i < dataSetList.size(); i++){
                    String lineStr = getLineStr(dataSetList.get(i), (int)e.getX());
                    if(!TextUtils.isEmpty(lineStr))
                        list.add(new ChartDialogBean(lineStr));
                }
                // lineTitle is set as a side effect of getLineStr, so it holds the data of the
                // last set that had a value here. The title row is added only when at least one
                // line row exists, so otherwise the list stays empty.
                ChartDialogBean chartDialogBean = new ChartDialogBean(lineTitle);
                if(list.size() > 0)
                    list.add(0,chartDialogBean);
                chartDialogAdapter.setData(list);
            }
        }
        super.refreshContent(e, highlight);
    }

    private String getLineStr(LineDataSet lineDataSet, int e) {
        if(lineDataSet != null){
            List<Entry> values = lineDataSet.getValues();
            if(e >= values.size())
                return "";
            // Calls toString() on the entry's data object, so every entry needs one. The y value
            // is cut to an int: label "Speed" with y 42.9 gives "Speed：42".
            lineTitle = values.get(e).getData().toString();
            return lineDataSet.getLabel()+"："+(int)values.get(e).getY();
        }
        return "";
    }

    private ArrayList<ChartDialogBean> getDistanceList(AchieveSubZoneBean achieveSubZoneBean) {
        ArrayList<ChartDialogBean> chartDialogBeanList = new ArrayList<>();
        ChartDialogBean chartDialogBeanDate = new ChartDialogBean(getXData(achieveSubZoneBean.groupDate));
        // distanceZone is divided by 1000 and shown with two decimals, so "12345" becomes "12.35",
        // and an empty value shows "0". Formatting follows the default locale, so the decimal
        // separator can be a comma.
        String distance = TextUtils.isEmpty(achieveSubZoneBean.distanceZone) ? "0" : String.format("%.2f", Float.parseFloat(achieveSubZoneBean.distanceZone) / 1000);
        ChartDialogBean chartDialogBeanDistance = new ChartDialogBean(getContext().getString(R.string.achieve_distance_dialog, distance));
        chartDialogBeanList.add(chartDialogBeanDate);
        chartDialogBeanList.add(chartDialogBeanDistance);
        return chartDialogBeanList;
    }

    private ArrayList<ChartDialogBean> getRunTimeList(AchieveSubZoneBean achieveSubZoneBean) {
        ArrayList<ChartDialogBean> chartDialogBeanList = new ArrayList<>();
        ChartDialogBean chartDialogBeanDate = new ChartDialogBean(getXData(achieveSubZoneBean.groupDate));
        // runTimeSecondZone is divided by 60, so "90" becomes "1.50"; an empty value shows "0".
        String runTime = TextUtils.isEmpty(achieveSubZoneBean.runTimeSecondZone) ? "0" : String.format("%.2f", Float.parseFloat(achieveSubZoneBean.runTimeSecondZone) / 60);
        ChartDialogBean chartDialogBeanRunTime = new ChartDialogBean(getContext().getString(R.string.achieve_run_time_dialog, runTime));
        chartDialogBeanList.add(chartDialogBeanDate);
        chartDialogBeanList.add(chartDialogBeanRunTime);
        return chartDialogBeanList;
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so it sits centred
        // above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
