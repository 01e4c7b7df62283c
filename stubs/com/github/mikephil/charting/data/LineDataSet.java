// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (not served here).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private int mCircleColor = Color.rgb(64, 150, 255);
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private boolean mDrawCircleHole = true;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setCircleColor(int color) { mCircleColor = color; }
    public int getCircleColor() { return mCircleColor; }
    public void setHighLightColor(int color) { mHighLightColor = color; }
    public int getHighLightColor() { return mHighLightColor; }
    /** Width in dp. */
    public void setLineWidth(float width) { mLineWidth = width; }
    /**
     * This and getCircleRadius return the dp value as set; MPAndroidChart stores pixels, clamps
     * widths to 0-10 dp and ignores radii below 1.
     */
    public float getLineWidth() { return mLineWidth; }
    /** Radius in dp. */
    public void setCircleRadius(float radius) { mCircleRadius = radius; }
    public float getCircleRadius() { return mCircleRadius; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }
}
