// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet (not served here).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** Alpha (0-255) of the shade laid over a tapped bar; 0 draws none. */
    public void setHighLightAlpha(int alpha) { mHighLightAlpha = alpha; }
    public int getHighLightAlpha() { return mHighLightAlpha; }
}
