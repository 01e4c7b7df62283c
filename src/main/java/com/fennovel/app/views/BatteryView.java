/*
 * Draws a battery with a gray outline, a solid cap on its right, and a fill whose width is the
 * power level. setPower clamps the level and asks for a redraw. onDraw sizes every part from the
 * view's current width and height.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery icon filled to the power level (0 to 1): green, or red when low.
 */
public class BatteryView extends View {

	private static final float LOW_POWER = 0.2f;

	private float mPower;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPower(float power) {
		// Out-of-range input is clamped, e.g. 1.4 draws a full bar and -0.3 an empty one, so the
		// fill never passes the outline.
		mPower = Math.max(0f, Math.min(1f, power));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		// The stroke is a tenth of the height but never under one pixel, and the cap takes the
		// rightmost twelfth of the width.
		float stroke = Math.max(1f, height / 10f);
		float capWidth = width / 12f;
		float bodyRight = width - capWidth;
		// Outline and the cap on the right.
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		// Inset by half the stroke so the whole stroke lies inside the view's bounds.
		mRect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2);
		canvas.drawRect(mRect, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(bodyRight, height / 3, width, height * 2 / 3, mPaint);
		// The charge.
		mPaint.setColor(mPower <= LOW_POWER ? Color.RED : Color.rgb(0x3C, 0xB3, 0x71));
		// The fill sits 1.5 strokes in from the outline, e.g. at width 120 and height 40 the
		// stroke is 4, bodyRight 110 and inner 6, so power 0.5 fills x from 6 to 55.
		float inner = stroke * 1.5f;
		mRect.set(inner, inner, inner + (bodyRight - 2 * inner) * mPower, height - inner);
		canvas.drawRect(mRect, mPaint);
	}
}
