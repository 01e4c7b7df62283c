// Stand-in for MPAndroidChart's data set base (com.github.mikephil.charting.data.DataSet, not
// served here): a labelled list of entries and the colours they are drawn in.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DataSet<E extends Entry> {
    private final List<E> mValues;
    private final String mLabel;
    private int[] mColors = {Color.rgb(64, 150, 255)};
    private boolean mDrawValues = true;

    public DataSet(List<E> values, String label) {
        mValues = values != null ? values : new ArrayList<E>();
        mLabel = label;
    }

    public List<E> getValues() { return mValues; }
    public String getLabel() { return mLabel; }

    public void setColor(int color) { mColors = new int[]{color}; }
    public void setColors(int... colors) { mColors = colors; }

    /** The colour of the entry at index; the colours repeat when there are fewer of them. */
    public int getColor(int index) { return mColors[index % mColors.length]; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    public boolean isDrawValuesEnabled() { return mDrawValues; }
}
