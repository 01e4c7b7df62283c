/*
 * A confirm dialog with a message, a warning icon and localized OK and Cancel buttons.
 * createDialog() must run before any setter, because it inflates the layout and assigns the view
 * fields the setters use. Without it, the setters would fail on null views.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * 自定义提示弹出框 个别的一些属性可以自己去设置
 */

public class AlertDialog extends Dialog {

	private Activity mContext;
	private TextView msg;
	private ImageView imagWarnIcon;
	private Button ok, cancel;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every view id falls to the default branch, so any view that uses this listener just
			// dismisses the dialog.
			switch (v.getId()) {
			default:
				dismiss();
				break;
			}
		}
	};

	public AlertDialog(Activity context, int defStyle) {
		super(context, defStyle);
		mContext = context;
	}

	public AlertDialog(Activity context) {
		this(context, R.style.views_alert_dialog);
		mContext = context;
	}

	public void setButtonOkTextColor(int color) {
		ok.setTextColor(color);
	}

	public void setButtonCancelTextColor(int color) {
		cancel.setTextColor(color);
	}

	public AlertDialog createDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// 得到加载view
		View view = inflater.inflate(R.layout.views_alert_dialog, null);
		// 加载布局
		setContentView(view);
		// 获取当前Activity所在的窗体
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		msg = view.findViewById(R.id.views_msg);
		cancel = view.findViewById(R.id.views_cancel);
		// Button labels are looked up by key through LanguageUtil rather than from Android string
		// resources.
		cancel.setText(LanguageUtil.getInstance().getString("common_cancel_text"));

		imagWarnIcon =  view.findViewById(R.id.warn_icon);
		ok = view.findViewById(R.id.views_ok);
		ok.setText(LanguageUtil.getInstance().getString("common_ok"));
		// Only Cancel gets the dismissing listener here; OK does nothing until
		// setOkOnClickListener gives it one. setCancelOnClickListener replaces the dismiss
		// behaviour rather than adding to it.
		cancel.setOnClickListener(mOnClickListener);
		return this;
	}

	public void setMsg(CharSequence str) {
		msg.setText(str);
	}

	public void setCancelOnClickListener(View.OnClickListener onClickListener) {
		cancel.setOnClickListener(onClickListener);
	}

	public void setOkOnClickListener(View.OnClickListener onClickListener) {
		ok.setOnClickListener(onClickListener);
	}

	public void setWarnIconVisibity(boolean isVisble) {
		if (isVisble) {
			imagWarnIcon.setVisibility(View.GONE);
		}
	}
}
