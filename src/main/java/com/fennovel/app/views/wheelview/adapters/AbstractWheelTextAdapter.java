/*
 * Turns the texts a subclass supplies by index into TextViews for a wheel. Each new view gets one
 * centered line in a fixed color at 18sp; a view passed back in only gets new text.
 */
package com.fennovel.app.views.wheelview.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are texts, each shown in a plain TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private static final int TEXT_COLOR = 0xFF585858;
    private static final int TEXT_SIZE = 18;

    private final Context mContext;

    protected AbstractWheelTextAdapter(Context context) {
        mContext = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null, which WheelView skips.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setTextColor(TEXT_COLOR);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TEXT_SIZE);
            textView.setLines(1);
        }
        CharSequence text = getItemText(index);
        // A null text shows as empty.
        textView.setText(text == null ? "" : text);
        return textView;
    }
}
