// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (not served here):
// each data set drawn as a polyline with a dot at every entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<LineDataSet> sets = mData.getDataSets();
        for (LineDataSet set : sets) {
            List<Entry> values = set.getValues();
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 1; i < values.size(); i++) {
                canvas.drawLine(toPixelX(values.get(i - 1).getX()), toPixelY(values.get(i - 1).getY()),
                        toPixelX(values.get(i).getX()), toPixelY(values.get(i).getY()), mPaint);
            }
            float radius = dp(set.getCircleRadius());
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : values) {
                float x = toPixelX(e.getX()), y = toPixelY(e.getY());
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getColor(0));
                    // Value labels use the left axis's formatter and the line colour here, not the
                    // data set's value formatter and value text colour as in MPAndroidChart.
                    canvas.drawText(getAxisLeft().getFormattedLabel(e.getY()), x, y - radius - dp(2), mPaint);
                }
            }
        }
        // Only a vertical highlight line here; MPAndroidChart also draws a horizontal one by
        // default.
        if (mHighlight != null && mHighlight.getDataSetIndex() < sets.size()) {
            float x = toPixelX(mHighlight.getX());
            mPaint.setColor(sets.get(mHighlight.getDataSetIndex()).getHighLightColor());
            mPaint.setStrokeWidth(dp(1));
            canvas.drawLine(x, getContentRect().top, x, getContentRect().bottom, mPaint);
        }
    }
}
