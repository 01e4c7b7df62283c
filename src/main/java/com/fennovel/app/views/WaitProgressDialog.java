/*
 * Builds and shows a modal waiting dialog in code: a vertical, centered layout with an
 * indeterminate spinner above the message, set as the content of a title-less Dialog in the
 * views_alert_dialog style. mDialog stays null until show runs, so dismiss does nothing before
 * that, isShow returns false and getDailog returns null.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.R;

/**
 * A small waiting dialog: a spinner and a message.
 */
public class WaitProgressDialog {

	private Dialog mDialog;

	/**
	 * @param cancelable whether back and a touch outside close it
	 */
	public void show(Context context, String msg, boolean cancelable) {
		// Sixteen density-independent pixels in pixels; at a density of 2 this is 32.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(msg);
		message.setGravity(Gravity.CENTER);
		layout.addView(message);

		mDialog = new Dialog(context, R.style.views_alert_dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layout);
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(cancelable);
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShow() {
		return mDialog != null && mDialog.isShowing();
	}

	public Dialog getDailog() {
		return mDialog;
	}
}
