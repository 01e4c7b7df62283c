/*
 * Renders one week-group row of driving achievement data as three charts built from the row's
 * sub-zone list: a distance bar chart, a running-time bar chart and a multi-series line chart of
 * event values. bindDataToView lets the parent bind first, then calls each chart setter. Each
 * setter turns the string fields of every sub-zone into entries indexed by list position and
 * labelled through getXData, configures the axes, and attaches a ChartDialog marker before setting
 * the data. The expand state of the chart area is stored on the bean as isOpenAOute, so a recycled
 * row shows the state of the record it is bound to; tapping the toggle flips that state through
 * handlerRoute.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AchieveSubZoneBean;
import com.fennovel.app.entitys.AchieveZoneBean;
import com.fennovel.app.views.ChartDialog;

import java.util.ArrayList;
import java.util.List;

public class AchieveCarWeekAdapter extends AchieveCarPublicAdapter {


    public AchieveCarWeekAdapter(Context context, ImageHelper imageHelper, int fenceType, String device) {
        super(context, imageHelper, fenceType, device);
    }

    @Override
    public View createItemView(LayoutInflater mInflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the recycling parent adds the row view itself.
        return mInflater.inflate(R.layout.item_achieve_car_week,parent,false);
    }


    @Override
    public void createAndBindViewHolder(ViewHolder viewHolder, View itemView) {
        // The chart views and the collapsible chart container are cached on the holder so that
        // binding does not search the view tree again.
        viewHolder.mDistanceChart = itemView.findViewById(R.id.distance_chart);
        viewHolder.mRunTimeChart = itemView.findViewById(R.id.run_time_chart);
        viewHolder.mZoomLineChart = itemView.findViewById(R.id.zoom_lineChart);
        viewHolder.line_text = itemView.findViewById(R.id.line_text);
        viewHolder.chart_layout = itemView.findViewById(R.id.chart_layout);
    }

    @Override
    public void bindDataToView(final ViewHolder holder, final AchieveZoneBean achieveBean, int position) {
        // The parent binds first, then all three charts are rebuilt from the same sub-zone list,
        // whose index order becomes the x order of every chart.
        super.bindDataToView(holder,achieveBean,position);
        setDistanceBarChartData(holder.mDistanceChart,achieveBean.subZoneList);
        setRunTimeBarChartData(holder.mRunTimeChart,achieveBean.subZoneList);
        setLineChartData(holder.mZoomLineChart,achieveBean.subZoneList,holder.line_text);
        holder.zoneTime.setText(achieveBean.groupDate);
        holder.road_num.setText(mCtx.getString(R.string.achieve_car_describe));
        // Visibility is restored from the flag on the bean rather than read from the view, because
        // a recycled holder may still show another record's expand state.
        if(achieveBean.isOpenAOute){
            holder.chart_layout.setVisibility(View.VISIBLE);
        }else{
            holder.chart_layout.setVisibility(View.GONE);
        }
        // Each bind installs a new listener that captures this bean and holder, replacing the one
        // left by the previous record.
        holder.open_route_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerRoute(achieveBean, holder.open_route, holder.chart_layout);
            }
        });
    }



    /**
     * Flips the bean's flag, then makes the container and the checkbox match it, so calling it
     * twice returns the row to where it started.
     */
    private void handlerRoute(AchieveZoneBean bean, CheckBox open_route,LinearLayout chart_layout) {
        bean.isOpenAOute = !bean.isOpenAOute;
        if(bean.isOpenAOute){
            chart_layout.setVisibility(View.VISIBLE);
        }else{
            chart_layout.setVisibility(View.GONE);
        }
        open_route.setChecked(bean.isOpenAOute);

    }

    /**
     * Applies one colour resource to the line, its point circles and its highlight, with solid
     * circles of radius 3, line width 2 and no value labels, so the series differ only by colour.
     */
    private void initLineDataSet(final LineDataSet set,int color) {
        set.setColor(ContextCompat.getColor(mCtx,color));
        set.setCircleColor(ContextCompat.getColor(mCtx,color));
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setDrawValues(false);
        set.setDrawCircleHole(false);
        set.setHighLightColor(ContextCompat.getColor(mCtx,color));
    }

    /**
     * 设置折线图数据
     * @param zoomLineChart 折线图
     * @param list 数据列表
     */
    private void setLineChartData(LineChart zoomLineChart, final List<AchieveSubZoneBean> list, TextView line_text) {
        // Eight parallel series, one per event field; every sub-zone adds one point to each series
        // at x equal to its index, so all series share the same length and x positions.
        final ArrayList<Entry> values1 = new ArrayList();
        final ArrayList<Entry> values2 = new ArrayList();
        final ArrayList<Entry> values3 = new ArrayList();
        final ArrayList<Entry> values4 = new ArrayList();
        final ArrayList<Entry> values5 = new ArrayList();
        final ArrayList<Entry> values6 = new ArrayList();
        final ArrayList<Entry> values7 = new ArrayList();
        final ArrayList<Entry> values8 = new ArrayList();
        float val;
        // Each flag turns true once its series has a value above zero; a series that is empty or
        // all zero is left out of both the chart and the legend.
        boolean isData1 = false;
        boolean isData2 = false;
        boolean isData3 = false;
        boolean isData4 = false;
        boolean isData5 = false;
        boolean isData6 = false;
        boolean isData7 = false;
        boolean isData8 = false;
        boolean isData6_1 = false;
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                // An empty or null field counts as 0; any other text must parse as a float,
                // otherwise parseFloat throws NumberFormatException and the exception propagates
                // out of the bind.
                if(TextUtils.isEmpty(list.get(i).acceZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).acceZone);
                // BarEntry is a subclass of Entry; the third argument stores the axis label string
                // that the x formatter later reads back through getData.
                values1.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
                if(val > 0){
                    isData1 = true;
                }
                if(TextUtils.isEmpty(list.get(i).collZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).collZone);
                values2.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
                if(val > 0){
                    isData2 = true;
                }
                if(TextUtils.isEmpty(list.get(i).laneZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).laneZone);
                values3.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
                if(val > 0){
                    isData3 = true;
                }
                if(TextUtils.isEmpty(list.get(i).deceZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).deceZone);
                values4.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
                if(val > 0){
                    isData4 = true;
                }
                if(TextUtils.isEmpty(list.get(i).rollZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).rollZone);
                values5.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
                if(val > 0){
                    isData5 = true;
                }
                if(TextUtils.isEmpty(list.get(i).stabZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).stabZone);
                values6.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
                if(val > 0){
                    isData6 = true;
                }
                if(TextUtils.isEmpty(list.get(i).turnZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).turnZone);
                values7.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
                // isData6_1 and isData7 are always set together, so either one tells whether the
                // turn series has data.
                if(val > 0){
                    isData6_1 = true;
                    isData7 = true;
                }
                if(TextUtils.isEmpty(list.get(i).sattZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).sattZone);
                values8.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
                if(val > 0){
                    isData8 = true;
                }
            }

        }

        // The chart and its caption are hidden when no series has a positive value, which includes
        // an empty or null list; the early return leaves the chart's earlier data and marker in
        // place.
        if(!isData1 && !isData2 && !isData3 && !isData4 && !isData5 && !isData6 && !isData6_1 && !isData8){
            zoomLineChart.setVisibility(View.GONE);
            line_text.setVisibility(View.GONE);
            return;
        }else{
            zoomLineChart.setVisibility(View.VISIBLE);
            line_text.setVisibility(View.VISIBLE);
        }
        // values1 is used only for its size and labels, which match every other series because all
        // of them were filled in the same loop.
        initLineChart(zoomLineChart,values1);
        LineData data = new LineData();
        // One marker dialog collects each visible data set below and then serves as the chart's
        // marker.
        final ChartDialog dialog = new ChartDialog(mCtx, 3,null,type);
        StringBuffer sb = new StringBuffer();
        // Data sets are added in a fixed order (acce, dece, turn, stab, lane, satt, coll, roll)
        // that sets the legend order, independent of how the series are numbered.
        if(isData1) {
            LineDataSet set1 = new LineDataSet(values1, mCtx.getString(R.string.achieve_acce));
            initLineDataSet(set1,R.color.achieve_acce);
            // create a data object with the data sets
            data.addDataSet(set1);
            dialog.addLineDataSet(set1);
            sb.append(mCtx.getString(R.string.achieve_acce)).append("，");
        }
        if(isData4) {
            LineDataSet set4 = new LineDataSet(values4, mCtx.getString(R.string.achieve_dece));
            initLineDataSet(set4,R.color.achieve_dece);
            data.addDataSet(set4);
            dialog.addLineDataSet(set4);
            sb.append(mCtx.getString(R.string.achieve_dece)).append("，");
        }
        if(isData7) {
            LineDataSet set7 = new LineDataSet(values7, mCtx.getString(R.string.achieve_turn));
            initLineDataSet(set7,R.color.achieve_turn);
            data.addDataSet(set7);
            dialog.addLineDataSet(set7);
            sb.append(mCtx.getString(R.string.achieve_turn)).append("，");
        }
        if(isData6){
            LineDataSet set6 = new LineDataSet(values6, mCtx.getString(R.string.achieve_stab));
            initLineDataSet(set6,R.color.achieve_stab);
            data.addDataSet(set6);
            dialog.addLineDataSet(set6);
            sb.append(mCtx.getString(R.string.achieve_stab)).append("，");
        }
        if(isData3){
            LineDataSet set3 = new LineDataSet(values3, mCtx.getString(R.string.achieve_lane));
            initLineDataSet(set3,R.color.achieve_lane);
            data.addDataSet(set3);
            dialog.addLineDataSet(set3);
            sb.append(mCtx.getString(R.string.achieve_lane)).append("，");
        }
        if(isData8){
            LineDataSet set8 = new LineDataSet(values8, mCtx.getString(R.string.achieve_satt));
            initLineDataSet(set8,R.color.achieve_satt);
            data.addDataSet(set8);
            dialog.addLineDataSet(set8);
            sb.append(mCtx.getString(R.string.achieve_satt)).append("，");
        }
        if(isData2){
            LineDataSet set2 = new LineDataSet(values2, mCtx.getString(R.string.achieve_coll));
            initLineDataSet(set2,R.color.achieve_coll);
            data.addDataSet(set2);
            dialog.addLineDataSet(set2);
            sb.append(mCtx.getString(R.string.achieve_coll)).append("，");
        }
        if(isData5){
            LineDataSet set5 = new LineDataSet(values5, mCtx.getString(R.string.achieve_roll));
            initLineDataSet(set5,R.color.achieve_roll);
            data.addDataSet(set5);
            dialog.addLineDataSet(set5);
            sb.append(mCtx.getString(R.string.achieve_roll)).append("，");
        }
        line_text.setText(mCtx.getString(R.string.achieve_car_alarm));

        // The marker is attached and the old data cleared before setData, so a recycled chart
        // never draws the previous record's series.
        dialog.setChartView(zoomLineChart);
        zoomLineChart.setMarker(dialog);
        zoomLineChart.clear();
        zoomLineChart.setData(data);

    }

    // 初始化折线图
    private void initLineChart(LineChart chart, final ArrayList<Entry> values1) {
        // An empty description suppresses the default description text in the chart corner.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        //是否可以缩放
        chart.setScaleEnabled(false);
        chart.setExtraBottomOffset(5);
        chart.getLegend().setForm(Legend.LegendForm.CIRCLE);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        XAxis xAxis = chart.getXAxis();
        //设置X轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置表格中X轴是否绘制线条
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(ContextCompat.getColor(mCtx,R.color.achieve_car_status));
        xAxis.setAxisLineColor(Color.parseColor("#D9D9D9"));
        // Padding the x range by half a step at each end keeps the first and last points off the
        // edges; with 7 points the axis spans -0.5 to 6.5.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(values1.size()-0.5f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero, so -0.5 maps to index 0, and any value past the
                // last index gets an empty label.
                int pos = (int) value;
                if (pos < values1.size()) {
                    String pic = values1.get(pos).getData().toString();
                    return pic;
                } else {
                    return "";
                }
            }
        });
        // Label spacing works as follows: type 2 labels every point; otherwise up to 4 points step
        // by 1, up to 8 step by 2, and more step by size/3, so 12 points give a label every 4.
        if(type == 2){
            xAxis.setGranularity(1f);
        }else if(values1.size() <= 4){
            xAxis.setGranularity(1f);
        }else if(values1.size() <= 8){
            xAxis.setGranularity(2f);
        }else{
            xAxis.setGranularity(values1.size()/3f);
        }
        YAxis rightYAxis = chart.getAxisRight();
        //设置图表右边的y轴禁用
        rightYAxis.setEnabled(false);
        rightYAxis.setTextColor(ContextCompat.getColor(mCtx,R.color.achieve_car_status));
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        // Starting the left axis at 0 keeps values measured from zero rather than from the
        // smallest value shown.
        leftAxis.setAxisMinimum(0f);
    }


    /**
     * 设置运行时间柱形图数据
     * @param barChart 柱形图
     * @param list 数据列表
     */
    private void setRunTimeBarChartData(BarChart barChart, List<AchieveSubZoneBean> list) {
        // runTimeSecondZone is converted from seconds to minutes, so "5400" plots as 90; an empty
        // field becomes 0 and still occupies its x slot.
        final ArrayList<BarEntry> values = new ArrayList();
        float val = 0;
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                if(TextUtils.isEmpty(list.get(i).runTimeSecondZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).runTimeSecondZone)/60;//分
                values.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
            }
        }
        // Axis setup needs the full entry list because the label formatter and the label count
        // both read from it.
        initBarChart(barChart,values);

        // Unlike the line chart's dialog, this marker dialog receives the raw sub-zone list.
        final ChartDialog dialog = new ChartDialog(mCtx, 2,list,type);
        dialog.setChartView(barChart);
        barChart.setMarker(dialog);
        barChart.clear();
        setBarData(values,ContextCompat.getColor(mCtx,R.color.achieve_A06BFF),barChart);
    }

    /**
     * 设置里程柱形图数据
     * @param barChart 柱形图
     * @param list 数据列表
     */
    private void setDistanceBarChartData(BarChart barChart, List<AchieveSubZoneBean> list) {
        final ArrayList<BarEntry> values = new ArrayList();
        float val = 0;
        if(list != null){
            for (int i = 0; i < list.size(); i++) {
                // distanceZone is divided by 1000, so "2500" plots as 2.5; unlike the line chart,
                // a null list still sets up the chart, with no entries.
                if(TextUtils.isEmpty(list.get(i).distanceZone))
                    val = 0;
                else
                    val = Float.parseFloat(list.get(i).distanceZone)/1000;
                values.add(new BarEntry(i,val,getXData(list.get(i).groupDate)));
            }
        }
        initBarChart(barChart,values);
        final ChartDialog dialog = new ChartDialog(mCtx, 1,list,type);
        dialog.setChartView(barChart);
        barChart.setMarker(dialog);
        barChart.clear();
        setBarData(values,ContextCompat.getColor(mCtx,R.color.achieve_1EA3FF),barChart);
    }


    private void setBarData( final ArrayList<BarEntry> values,int color,BarChart barChart) {
        // The data set has a single colour and an empty label; the legend is disabled in
        // initBarChart, so the label is never shown.
        BarDataSet barDataSet = new BarDataSet(values,"");
        barDataSet.setColors(new int[]{color});
        barDataSet.setDrawValues(false);
        // An alpha of 0 makes the selection overlay invisible, so a tapped bar keeps its colour.
        barDataSet.setHighLightAlpha(0);
        BarData data = new BarData(barDataSet);
        // A bar width of 0.45 of one x step leaves a gap slightly wider than each bar.
        data.setBarWidth(0.45f);
        barChart.setData(data);
    }


    // 初始化柱形图
    private void initBarChart(BarChart chart, final List<BarEntry> barEntryList) {
        //去掉 柱形图右下角的 description
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        //是否可以缩放
        chart.setScaleEnabled(false);
        //设置legend不显示
        chart.getLegend().setEnabled(false);
        chart.setExtraBottomOffset(5);
        XAxis xAxis = chart.getXAxis();
        //设置X轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置表格中X轴是否绘制线条
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(ContextCompat.getColor(mCtx,R.color.achieve_car_status));
        xAxis.setAxisLineColor(Color.parseColor("#D9D9D9"));
        xAxis.setAxisLineWidth(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int pos = (int) value;
                if (pos < barEntryList.size()) {
                    String pic = barEntryList.get(pos).getData().toString();
                    return pic;
                } else {
                    return "";
                }
            }
        });
        // This asks for as many labels as there are bars; the granularity set next still limits
        // how close together the labels may be.
        xAxis.setLabelCount(barEntryList.size());
        if(type == 2){
            xAxis.setGranularity(1f);
        }else if(barEntryList.size() <= 4){
            xAxis.setGranularity(1f);
        }else if(barEntryList.size() <= 8){
            xAxis.setGranularity(2f);
        }else{
            xAxis.setGranularity(barEntryList.size()/3f);
        }
        //设置图表右边的y轴禁用
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setEnabled(false);
        rightYAxis.setTextColor(ContextCompat.getColor(mCtx,R.color.achieve_car_status));
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0f);
    }

    /**
     * Type 2 labels a point with its day of week; any other type uses
     * DateToStringUtils.dateStrStrYMD.
     */
    private String getXData(String date){
        String data;
        if(type == 2)
            data = DateToStringUtils.getDayofWeek(date);
        else
            data = DateToStringUtils.dateStrStrYMD(date);
        return data;
    }
}
