package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.views.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * The recording lengths on DeviceRecordActivity's wheel. The current item is written large, the
 * others small; the item views made so far are kept (getTestViews) so that the screen can resize
 * them as the wheel turns.
 */
public class SelectRecordTimeAdapter extends AbstractWheelTextAdapter {

	private ArrayList<String> mList;
	private ArrayList<View> mTextViews = new ArrayList<View>();
	private int mCurrentItem;
	private int mMaxSize;
	private int mMinSize;

	public SelectRecordTimeAdapter(Context context, ArrayList<String> list, int currentItem, int maxSize, int minSize) {
		super(context);
		mList = list;
		mCurrentItem = currentItem;
		mMaxSize = maxSize;
		mMinSize = minSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = super.getItem(index, convertView, parent);
		// The contains check keeps each view in the list once, even when the wheel reuses it for
		// another index.
		if (view != null && !mTextViews.contains(view)) {
			mTextViews.add(view);
		}
		// Sizes follow mCurrentItem as given to the constructor; as the wheel turns, the screen
		// resizes the views through getTestViews.
		if (view instanceof TextView) {
			((TextView) view).setTextSize(index == mCurrentItem ? mMaxSize : mMinSize);
		}
		return view;
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		// getType is appended to every label; with "" the label is the list entry unchanged.
		return mList.get(index) + getType();
	}

	public ArrayList<View> getTestViews() {
		return mTextViews;
	}

	/** What is written after each item: nothing, the lengths carry their own unit ("30s"). */
	public String getType() {
		return "";
	}
}
