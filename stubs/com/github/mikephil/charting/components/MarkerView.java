// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.MarkerView (not served
// here): a layout shown at the entry a tap highlights, filled by refreshContent.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    private Chart<?> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart<?> chart) {
        mChart = chart;
    }

    /** Called after the content changed: sizes the marker, at most as large as its chart. */
    public void refreshContent(Entry e, Highlight highlight) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = unspecified, heightSpec = unspecified;
        if (mChart != null && mChart.getWidth() > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(mChart.getWidth(), MeasureSpec.AT_MOST);
            heightSpec = MeasureSpec.makeMeasureSpec(mChart.getHeight(), MeasureSpec.AT_MOST);
        }
        measure(widthSpec, heightSpec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker's top left corner sits, relative to the highlighted point. */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }

    /** Draws the marker with its offset applied to the point (posX, posY). */
    public void draw(Canvas canvas, float posX, float posY) {
        // Used as is; MPAndroidChart shifts the offset to keep the marker inside the chart.
        MPPointF offset = getOffset();
        int saved = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
