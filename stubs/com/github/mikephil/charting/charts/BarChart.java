// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (not served here):
// one bar per entry, from zero to its value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPadding() {
        return mData.getBarWidth() / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2;
        float base = toPixelY(Math.max(getYMin(), Math.min(0f, getYMax())));
        List<BarDataSet> sets = mData.getDataSets();
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<BarEntry> values = set.getValues();
            for (int i = 0; i < values.size(); i++) {
                BarEntry e = values.get(i);
                float left = toPixelX(e.getX() - half), right = toPixelX(e.getX() + half), top = toPixelY(e.getY());
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == s && mHighlight.getX() == e.getX()
                        && set.getHighLightAlpha() > 0) {
                    mPaint.setColor(Color.argb(set.getHighLightAlpha(), 0, 0, 0));
                    canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getColor(i));
                    // Value labels use the left axis's formatter and the bar's colour here;
                    // MPAndroidChart uses the data set's value formatter and value text colour.
                    canvas.drawText(getAxisLeft().getFormattedLabel(e.getY()), (left + right) / 2, top - dp(2), mPaint);
                }
            }
        }
    }
}
