/*
 * Keeps a TextView's text on one line by lowering its pixel text size until the text's measured
 * width fits the view's inner width. create wires a text watcher and a width-change listener that
 * both call refit, and then runs refit once. The size the view had at creation is the upper bound
 * and 8sp is the lower bound.
 */
package com.fennovel.app.views.autofittextview;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a TextView's text size so that its text fits on one line in the view's width (never below a minimum,
 * never above the size it had).
 */
public class AutofitHelper {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private final TextView mTextView;
	private final float mMaxTextSize;
	private final float mMinTextSize;

	private AutofitHelper(TextView view) {
		mTextView = view;
		mMaxTextSize = view.getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				view.getResources().getDisplayMetrics());
	}

	public static AutofitHelper create(TextView view) {
		final AutofitHelper helper = new AutofitHelper(view);
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				helper.refit();
			}
		});
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
									   int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Height-only changes are ignored, since only the width limits a single line.
				if (right - left != oldRight - oldLeft) {
					helper.refit();
				}
			}
		});
		helper.refit();
		return helper;
	}

	private void refit() {
		int width = mTextView.getWidth() - mTextView.getCompoundPaddingLeft() - mTextView.getCompoundPaddingRight();
		// Before the first layout the width is 0. The layout listener refits once the width
		// becomes known.
		if (width <= 0) {
			return;
		}
		String text = mTextView.getText().toString();
		// Sizes are tried on a copy, so the view's own paint is untouched until a size is chosen.
		TextPaint paint = new TextPaint(mTextView.getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		// Steps down one pixel at a time. For example, a text 300px wide at 48px in a 250px view
		// is retried at 47, 46 and so on, until it fits or reaches the minimum.
		while (size > mMinTextSize && paint.measureText(text) > width) {
			size = Math.max(mMinTextSize, size - 1);
			paint.setTextSize(size);
		}
		if (size != mTextView.getTextSize()) {
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
