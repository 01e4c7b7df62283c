/*
 * ListView that measures its height with an AT_MOST limit far beyond any screen, so it reports the
 * height of every item instead of a scrolling window.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 類描述：顯示全部內容的ListView
 */
public class FixListView extends ListView {
	public FixListView(Context context) {
		super(context);
	}

	public FixListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/** 说明::
		 * Integer.MAX_VALUE &gt;&gt; 2<br>
		 * MeasureSpec.AT_MOST 子控件决定自己的大小，最大是多少<br>
		 */
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift by 2 keeps the size inside the 30 bits a measure spec leaves below its mode
		// bits. Width passes through unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
