package com.fennovel.app.views.wheelview.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {
    /**
     * Zero makes the wheel draw nothing and do nothing on touch.
     */
    int getItemsCount();

    /** The view of the item; convertView is the view this item had before, or null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
