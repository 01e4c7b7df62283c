// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not served
// here): a text drawn in the chart's lower right corner.
package com.github.mikephil.charting.components;

public class Description {
    /**
     * Starts with no text, so nothing is drawn; MPAndroidChart shows "Description Label" by
     * default.
     */
    private String mText = "";

    public void setText(String text) { mText = text; }
    public String getText() { return mText; }
}
