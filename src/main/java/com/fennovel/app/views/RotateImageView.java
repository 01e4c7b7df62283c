package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image turned by a degree (a device's heading on the map marker).
 */
public class RotateImageView extends ImageView {

	private int mDegree;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDegree(int degree) {
		mDegree = degree;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the rotation from reaching later drawing. The image turns
		// clockwise about its centre, and its corners may be clipped.
		canvas.save();
		canvas.rotate(mDegree, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
