// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ChartData (not served here):
// the data sets of one chart and the ranges they span.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> mDataSets = new ArrayList<>();

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    public List<T> getDataSets() { return mDataSets; }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getValues().size();
        return count;
    }

    public float getXMin() { return extreme(true, false); }
    public float getXMax() { return extreme(true, true); }
    public float getYMin() { return extreme(false, false); }
    public float getYMax() { return extreme(false, true); }

    /**
     * Recomputed on each call, so entries added later count at once; MPAndroidChart caches these
     * bounds until notifyDataChanged.
     */
    private float extreme(boolean x, boolean max) {
        float result = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (T set : mDataSets) {
            for (Entry e : set.getValues()) {
                float v = x ? e.getX() : e.getY();
                result = max ? Math.max(result, v) : Math.min(result, v);
            }
        }
        return result;
    }
}
