/*
 * Draws a circular score gauge. It draws a filled inner circle, then a full background ring around
 * it, then a progress arc that sweeps mProgress/mTotalProgress of 360 degrees, and last the number
 * centred with a smaller "分" after it. Sizes and colours are read from styled attributes once, at
 * construction, and initVariable builds the paints from those fields. setProgress clamps the value
 * to 0..100, picks the ring colour from a ten-band table, rebuilds the paints so the colour takes
 * effect, and then asks for a fresh layout and a redraw.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;

/**
 * 類描述：定制進度條view
 */
public class CompletedView extends View {

	/**
	 * Denominator of the sweep ratio in onDraw. No setter changes it, so with the 0..100 clamp in
	 * setProgress the arc never passes a full turn.
	 */
	private int mTotalProgress = 100; //總進度

	/**
	 * Shown until setProgress is first called, and drawn in the attribute ring colour, because
	 * only setProgress picks a band colour.
	 */
	private int mProgress = 80;

	private float mStrokeWidth; //圓圈寬度

	private float mRadius;  //內圓半徑

	private int mCircleColor; //內圓顏色
	private int mRingColor; //環形顏色

	private int mRingBgColor; //環形背景顏色
	private int mTxtColor; //字體顏色

	/**
	 * The stroke is centred on this radius, so mRadius + mStrokeWidth / 2 makes the ring start
	 * exactly at the inner circle's edge: radius 80 and stroke 10 give 85, and the stroke covers
	 * 80..90.
	 */
	private float mRingRadius; //環形半徑

	private Paint mTextPaint;    //畫成績的畫筆

	private Paint mTextFenPaint;    //畫"分"字的畫筆

	private Paint mRingPaintBg;    //畫環形背景的畫筆

	private Paint mRingPaint;    //畫環形的畫筆

	private Paint mCirclePaint;    //畫內圓的畫筆


	private float mTxtWidth; //文本寬度

	private float mTxtFenWidth; //"分"字寬度

	/**
	 * Taken from the large number paint and used as the shared baseline offset for both strings.
	 */
	private float mTxtHeight; //文本高度

	/**
	 * Recomputed on each draw from the current size.
	 */
	private int mXCenter;    //圓心的X坐標

	private int mYCenter;    //圓心的Y坐標

	public CompletedView(Context context) {
		this(context, null);
	}

	public CompletedView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public CompletedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs, defStyleAttr);
		initVariable();
	}

	private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
		// The fallbacks 80 and 10 are used as raw pixels, because getDimension returns its default
		// unchanged.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CompletedView, defStyleAttr, 0);
		mRadius = typedArray.getDimension(R.styleable.CompletedView_radius, 80);
		mStrokeWidth = typedArray.getDimension(R.styleable.CompletedView_strokeWidth, 10);
		mCircleColor = typedArray.getColor(R.styleable.CompletedView_circleColor, 0xFFFFFFFF);
		mRingColor = typedArray.getColor(R.styleable.CompletedView_ringColor, 0xFFFFFFFF);
		mRingBgColor = typedArray.getColor(R.styleable.CompletedView_ringBgColor, 0xFFFFFFFF);
		mTxtColor = typedArray.getColor(R.styleable.CompletedView_txtColor, 0xFF333333);
		mRingRadius = mRadius + mStrokeWidth / 2;
		// Must come after every read from typedArray.
		typedArray.recycle();
	}


	/**
	 * Creates new Paint objects from the current field values on each call, which is how a changed
	 * mRingColor reaches mRingPaint.
	 */
	private void initVariable() {
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(mCircleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);

		mRingPaintBg = new Paint();
		mRingPaintBg.setAntiAlias(true);
		mRingPaintBg.setColor(mRingBgColor);
		mRingPaintBg.setStyle(Paint.Style.STROKE);
		mRingPaintBg.setStrokeWidth(mStrokeWidth);

		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(mRingColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(mTxtColor);
		// Number text starts from 14 and the "分" text from 8, both converted by Functions.sp2px.
		mTextPaint.setTextSize(Functions.sp2px(getContext(),14));

		mTextFenPaint = new Paint();
		mTextFenPaint.setAntiAlias(true);
		mTextFenPaint.setStyle(Paint.Style.FILL);
		mTextFenPaint.setColor(mTxtColor);
		mTextFenPaint.setTextSize(Functions.sp2px(getContext(),8));
		Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
		// Ascent is negative, so descent - ascent is the full line height, rounded up.
		mTxtHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		mXCenter = getWidth() / 2;
		mYCenter = getHeight() / 2;

		//画内圆
		canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);

		// Bounding box of the ring circle: a square of side 2 * mRingRadius centred on the view,
		// reused for the background ring below.
		RectF rectRingBgBg = new RectF();
		rectRingBgBg.left = mXCenter - mRingRadius;
		rectRingBgBg.top = mYCenter - mRingRadius;
		rectRingBgBg.right = mRingRadius * 2 + (mXCenter - mRingRadius);
		rectRingBgBg.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);

		//圆环背景
		canvas.drawArc(rectRingBgBg, 0, 360, false, mRingPaintBg);

		//画进度百分比
		if (mProgress > 0) {
			// Skipped at 0, so no arc is drawn. The float cast avoids integer division, which
			// would give 0 for every value below 100. Progress 45 sweeps 0.45 * 360 = 162 degrees
			// clockwise from the 3 o'clock position.
			RectF rectF = new RectF();
			rectF.left = mXCenter - mRingRadius;
			rectF.top = mYCenter - mRingRadius;
			rectF.right = mRingRadius * 2 + (mXCenter - mRingRadius);
			rectF.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
			//圆环
			canvas.drawArc(rectF, 0, ((float) mProgress / mTotalProgress) * 360, false, mRingPaint);
		}

		String textTxt = mProgress + "";

		// Measured on each draw because the number text changes with progress.
		mTxtWidth = mTextPaint.measureText(textTxt, 0, textTxt.length());
		mTxtFenWidth = mTextFenPaint.measureText("分", 0, "分".length());
		//进度条内文字

		float allWidth = mTxtWidth + mTxtFenWidth;
		// The number and "分" are centred as one run and share one baseline, a quarter of the text
		// height below centre. With width 200, number width 20 and "分" width 8, allWidth is 28,
		// the number starts at 86 and "分" at 106.
		canvas.drawText(textTxt, mXCenter - allWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint);
		canvas.drawText("分", mXCenter - allWidth / 2 + mTxtWidth, mYCenter + mTxtHeight / 4, mTextFenPaint);

	}

	/**
	 * 设置进度，并按进度设置圆环颜色
	 */
	public void setProgress(int strProgress) {
		//超过100则显示100
		if (strProgress > 100) {
			// Out-of-range input is pinned: 150 becomes 100 and -5 becomes 0.
			mProgress = 100;
		} else if (strProgress < 0) {
			mProgress = 0;
		} else {
			mProgress = strProgress;
		}

		// Thresholds are strict, so 91..100 takes the first colour, 81..90 the second, and so on
		// down to 0..10. A value of 90 lands in the >80 band.
		if (mProgress > 90) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_00da96_91);
		} else if (mProgress > 80) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_21D877_81);
		} else if (mProgress > 70) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_85E42F_71);
		} else if (mProgress > 60) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_D4ED33_61);
		} else if (mProgress > 50) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_FFD53C_51);
		} else if (mProgress > 40) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_FFB73C_41);
		} else if (mProgress > 30) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_FF9F3C_31);
		} else if (mProgress > 20) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_FF803C_21);
		} else if (mProgress > 10) {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_FF5835_11);
		} else {
			mRingColor = ContextCompat.getColor(getContext(), R.color.completed_color_EF222_0);
		}

		// mRingPaint gets its colour only in initVariable, so without this rebuild the new band
		// colour would not be drawn.
		initVariable();

		// forceLayout clears the cached measure so requestLayout re-runs layout for this view;
		// invalidate redraws it, as a layout that keeps its size draws nothing.
		forceLayout();
		requestLayout();
		invalidate();
	}

	/**
	 * 进度
	 */
	public int getProgress() {
		// Always the clamped value, in 0..100.
		return mProgress;
	}

}
