// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served here):
// the row naming each data set under the chart.
package com.github.mikephil.charting.components;

public class Legend {
    /**
     * MPAndroidChart's LegendForm also has NONE, EMPTY, DEFAULT and LINE.
     */
    public enum LegendForm { SQUARE, CIRCLE }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    private boolean mEnabled = true;
    private LegendForm mForm = LegendForm.SQUARE;
    private LegendHorizontalAlignment mAlignment = LegendHorizontalAlignment.LEFT;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isEnabled() { return mEnabled; }
    public void setForm(LegendForm form) { mForm = form; }
    public LegendForm getForm() { return mForm; }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { mAlignment = alignment; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return mAlignment; }
}
