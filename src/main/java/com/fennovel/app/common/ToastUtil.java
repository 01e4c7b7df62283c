package com.fennovel.app.common;

import android.content.Context;
import android.widget.Toast;

import com.fennovel.app.MainApplication;

/**
 * 吐司工具类
 */

public class ToastUtil {
	/**
	 * One shared Toast reused for every call, so a new message replaces the text of the one on
	 * screen instead of queuing.
	 */
	private static Toast toast;

	/**
	 * 显示toast
	 * 
	 * @param context
	 * @param showText
	 * @param duration
	 *            显示时间
	 */
	public static void showToast(Context context, String showText, int duration) {
		if (toast == null) {
			// Only the first call's Context creates the Toast; later Contexts are ignored.
			toast = Toast.makeText(context, showText, duration);
		}
		toast.setDuration(duration);
		toast.setText(showText);
		toast.show();
	}

	/**
	 * 显示toast
	 * 
	 * @param context
	 * @param resId
	 *            字符串资源id
	 * @param duration
	 *            显示时间
	 */
	public static void showToast(Context context, int resId, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, resId, duration);
		}
		toast.setDuration(duration);
		toast.setText(resId);
		toast.show();
	}

	/**
	 * 显示toast，默认显示两秒
	 * 
	 * @param context
	 * @param text
	 *            显示字符
	 */
	public static void showToast(Context context, String text) {
		// 1000 is passed as the duration; any value other than LENGTH_SHORT (0) or LENGTH_LONG (1)
		// is not one of the standard Toast durations.
		ToastUtil.showToast(context, text, 1000);
	}

	/**
	 * 显示toast，默认显示两秒
	 * 
	 * @param context
	 * @param resId
	 *            字符串资源id
	 */
	public static void showToast(Context context, int resId) {
		ToastUtil.showToast(context, resId, 1000);
	}

    public static void showToast(String string) {
        // Uses the application Context, so it can be called without an Activity.
        ToastUtil.showToast(MainApplication.getInstance(), string, 1000);
    }
}
