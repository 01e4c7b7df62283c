/*
 * Builds five WheelViews in a row, each backed by a NumberAdapter that maps a wheel index to its
 * minimum plus that index. Every wheel's current item is therefore an offset from its first value.
 * The dialog keeps the year wheel's first value and turns the indexes back into numbers when
 * confirm is pressed. Changing the year or the month rebuilds the day wheel so it holds that
 * month's day count. The content is built in code and stretched across the full width at the
 * bottom of the window.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.views.wheelview.adapters.AbstractWheelTextAdapter;
import com.fennovel.app.views.wheelview.views.OnWheelChangedListener;
import com.fennovel.app.views.wheelview.views.WheelView;

import java.util.Calendar;

/**
 * A dialog at the bottom of the screen with wheels for year, month, day, hour and minute, starting at now; the
 * confirm button hands the picked values (plain numbers, e.g. "7") to the listener.
 */
public class DateSelectDialog extends Dialog {

	/**
	 * Called on every confirm tap; the dialog does not dismiss itself afterwards.
	 */
	public interface OnBirthListener {
		void onClick(String year, String month, String day, String hour, String minute);
	}

	// How many years back the year wheel reaches.
	private static final int YEARS_BACK = 10;

	/**
	 * The year at index 0 of the year wheel; index i stands for mFirstYear + i.
	 */
	private final int mFirstYear;
	private final WheelView mYear;
	private final WheelView mMonth;
	private final WheelView mDay;
	private final WheelView mHour;
	private final WheelView mMinute;
	private OnBirthListener mListener;

	public DateSelectDialog(Context context) {
		super(context, R.style.views_alert_dialog);
		Calendar now = Calendar.getInstance();
		// E.g. in 2024 the wheel runs from 2014 to 2024, and index YEARS_BACK (10) selects the
		// current year.
		mFirstYear = now.get(Calendar.YEAR) - YEARS_BACK;

		LinearLayout wheels = new LinearLayout(context);
		mYear = addWheel(context, wheels, new NumberAdapter(context, mFirstYear, now.get(Calendar.YEAR)), YEARS_BACK);
		// Calendar.MONTH is zero-based, so it is already the wheel index of months 1 to 12.
		mMonth = addWheel(context, wheels, new NumberAdapter(context, 1, 12), now.get(Calendar.MONTH));
		// The day count comes from the current year and the one-based month, and the starting
		// index is the day minus one.
		mDay = addWheel(context, wheels, new NumberAdapter(context, 1,
				CalendarHelper.getDaysofMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1)),
				now.get(Calendar.DAY_OF_MONTH) - 1);
		mHour = addWheel(context, wheels, new NumberAdapter(context, 0, 23), now.get(Calendar.HOUR_OF_DAY));
		mMinute = addWheel(context, wheels, new NumberAdapter(context, 0, 59), now.get(Calendar.MINUTE));

		// The day wheel follows the length of the picked month.
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = CalendarHelper.getDaysofMonth(mFirstYear + mYear.getCurrentItem(), mMonth.getCurrentItem() + 1);
				// Keeps the picked day unless the new month is shorter, e.g. index 30 (day 31)
				// moving to a 30-day month becomes index 29.
				int day = Math.min(mDay.getCurrentItem(), days - 1);
				// A new adapter is needed because a NumberAdapter's range is fixed when it is
				// made.
				mDay.setViewAdapter(new NumberAdapter(getContext(), 1, days));
				mDay.setCurrentItem(day);
			}
		};
		// Registered on both wheels because the month length is looked up from both the year and
		// the month.
		mYear.addChangingListener(monthChanged);
		mMonth.addChangingListener(monthChanged);

		Button confirm = new Button(context);
		confirm.setText(LanguageUtil.getInstance().getString("common_ok"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Mirrors the adapters: the year adds mFirstYear, month and day add one, and
					// hour and minute are the index itself.
					mListener.onClick(String.valueOf(mFirstYear + mYear.getCurrentItem()),
							String.valueOf(mMonth.getCurrentItem() + 1), String.valueOf(mDay.getCurrentItem() + 1),
							String.valueOf(mHour.getCurrentItem()), String.valueOf(mMinute.getCurrentItem()));
				}
			}
		});

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundResource(R.color.common_white);
		content.addView(wheels);
		content.addView(confirm);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		setCanceledOnTouchOutside(true);
		// Bottom gravity with a match-parent width makes the dialog span the bottom edge of the
		// screen.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setBirthdayListener(OnBirthListener listener) {
		mListener = listener;
	}

	private static WheelView addWheel(Context context, LinearLayout parent, NumberAdapter adapter, int current) {
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
		// Zero width with weight 1 gives each wheel an equal share of the row.
		parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return wheel;
	}

	private static class NumberAdapter extends AbstractWheelTextAdapter {
		private final int mMin;
		private final int mMax;

		NumberAdapter(Context context, int min, int max) {
			super(context);
			mMin = min;
			mMax = max;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive, e.g. 0 to 59 gives 60 items.
			return mMax - mMin + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(mMin + index);
		}
	}
}
