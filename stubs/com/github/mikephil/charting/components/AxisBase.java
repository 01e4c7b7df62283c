// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (not served
// here): what an axis draws and where its labels go.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AxisBase {
    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    /**
     * Dark grey here; MPAndroidChart's axes start with black text.
     */
    private int mTextColor = Color.DKGRAY;
    private float mTextSize = 10f;
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = 1f;
    private float mGranularity;
    private int mLabelCount = 6;
    private Float mAxisMinimum;
    private Float mAxisMaximum;
    private IAxisValueFormatter mValueFormatter;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }
    /** Size in dp. */
    public void setTextSize(float size) { mTextSize = size; }
    public float getTextSize() { return mTextSize; }
    public void setAxisLineColor(int color) { mAxisLineColor = color; }
    public int getAxisLineColor() { return mAxisLineColor; }
    /** Width in dp. */
    public void setAxisLineWidth(float width) { mAxisLineWidth = width; }
    public float getAxisLineWidth() { return mAxisLineWidth; }
    /** The smallest step between two labels. */
    public void setGranularity(float granularity) { mGranularity = granularity; }
    /**
     * Taken as given here; MPAndroidChart clamps the count to between 2 and 25.
     */
    public void setLabelCount(int count) { mLabelCount = count; }
    public void setAxisMinimum(float min) { mAxisMinimum = min; }
    public void setAxisMaximum(float max) { mAxisMaximum = max; }
    /** The fixed minimum, or null when the data decides. */
    public Float getAxisMinimum() { return mAxisMinimum; }
    public Float getAxisMaximum() { return mAxisMaximum; }
    public void setValueFormatter(IAxisValueFormatter formatter) { mValueFormatter = formatter; }

    /**
     * The values that get a label between min and max: about labelCount of them, a step of 1, 2
     * or 5 times a power of ten, never smaller than the granularity.
     */
    public List<Float> computeLabels(float min, float max) {
        List<Float> labels = new ArrayList<>();
        if (!(max > min)) return labels;
        double raw = (max - min) / Math.max(mLabelCount, 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = magnitude * 10;
        for (double f : new double[]{1, 2, 5}) {
            if (f * magnitude >= raw) {
                step = f * magnitude;
                break;
            }
        }
        if (mGranularity > 0 && step < mGranularity) step = mGranularity;
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) {
            labels.add((float) v);
        }
        return labels;
    }

    /** The label of a value: from the formatter when one is set, else the number itself. */
    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(value, this);
        if (Math.abs(value - Math.round(value)) < 1e-4) return String.valueOf(Math.round(value));
        return String.format(Locale.US, "%.2f", value);
    }
}
