// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (not served here).
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float mBarWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        for (BarDataSet set : dataSets) addDataSet(set);
    }

    /** Width of a bar in x units. */
    public void setBarWidth(float width) { mBarWidth = width; }
    public float getBarWidth() { return mBarWidth; }
}
