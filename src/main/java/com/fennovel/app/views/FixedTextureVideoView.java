package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that keeps a fixed size once it is given one (the splash ad video fills its box instead of keeping
 * the video's proportions).
 */
public class FixedTextureVideoView extends VideoView {

	private int mFixedWidth;
	private int mFixedHeight;

	public FixedTextureVideoView(Context context) {
		super(context);
	}

	public FixedTextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFixedSize(int width, int height) {
		mFixedWidth = width;
		mFixedHeight = height;
		// Sets the surface's buffer size as well as the view size.
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes must be positive to take effect. Otherwise VideoView's own measuring keeps
		// the video's proportions, and the measure specs are ignored while a size is fixed.
		if (mFixedWidth > 0 && mFixedHeight > 0) {
			setMeasuredDimension(mFixedWidth, mFixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
