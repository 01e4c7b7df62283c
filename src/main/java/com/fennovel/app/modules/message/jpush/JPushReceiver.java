/*
 * Receives JPush broadcasts and turns custom messages into EventBus events and system
 * notifications that open MainActivity. onReceive stores the context and branches on the intent
 * action. A custom message whose extras are empty is parsed from the message body and only posted
 * as an event. One with extras is parsed from the extras, posted as a list-refresh event (except
 * ads), and then shown through notifys once the language pack is loaded. processCustomMessage must
 * create mAlarmIntent before notifys fills it in.
 */
package com.fennovel.app.modules.message.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.utils.NotificationUtils;

import de.greenrobot.event.EventBus;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "csy.push";
	public static final String MSG_RECIVER_ACTION = "com.fennovel.app.modules.message.MSG_RECIVER_ACTION";

	private static final String ALARM_TYPE = "alarm";
	private static final String NOTICE_TYPE = "notice";
	private static final String SHOP_TYPE = "shop";

	//点击通知时携带的 intent extra 键
	public static final String JPUSH_CLICK = "msg_click";
	/**
	 * Intent extra key under which notifys stores the parsed NotifiPushModel, so the launched
	 * activity can read the clicked message; JPUSH_NID carries the notification id.
	 */
	public static final String JPUSH_MODEL = "msg_model";
	public static final String JPUSH_NID = "nid";
	/**
	 * Shared between processCustomMessage, which creates it with type=1, and notifys, which
	 * completes it, possibly later from the language-loading callback.
	 */
	private Intent mAlarmIntent;
	private Intent mIntent;
	/**
	 * Kept from onReceive because formatTime and the channel name in notifys read this.context
	 * rather than a parameter.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		mIntent = new Intent(context, MainActivity.class);
		Bundle bundle = intent.getExtras();
		// Dumping the extras before the action check reads bundle.keySet(), so every action is
		// expected to carry extras.
		Log.d(TAG, "===JPush===[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "csy.push==[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Custom messages are dropped while the stored account is empty, i.e. no user is
			// saved.
			if (!SharedPre.getInstance(MainApplication.getInstance()).getAccount().equalsIgnoreCase("")) {
				String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				String title = bundle.getString(JPushInterface.EXTRA_TITLE);
				LogUtil.e("csy.push==[MyReceiver] lun", "push msg=" + msg);
				LogUtil.e("csy.push==[MyReceiver] lun", "push extras=" + extras);
				// Without extras the message body itself is the JSON model; with extras, the
				// extras are the model and the body and title become its text.
				if (TextUtils.isEmpty(extras)) {
					receiverSoundMessage(context, bundle, msg);
				} else {
					processCustomMessage(context, bundle, msg, extras, title);
				}
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			mIntent.putExtras(bundle);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Tapping a notification shown by JPush relaunches MainActivity with all JPush extras.
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
			context.startActivity(mIntent);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Notification id and connection state are stored as int and boolean, so they need typed
		// getters; every other key is read as a string and prints null if it holds another type.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void receiverSoundMessage(Context context, Bundle bundle, String msg) {

		try {
			Gson gson = new Gson();

			// A parse failure or an unusable model ends in the catch block below, so no event is
			// posted.
			final NotifiPushModel model = gson.fromJson(msg, NotifiPushModel.class);

			if (!handlerUserId(model.userId)) {
				return;
			}

			// Event code 5 marks body-only pushes; processCustomMessage posts code 3, and
			// subscribers get the parsed model only in this one.
			final EventBusModel<NotifiPushModel> busModel = new EventBusModel<>(5);
			busModel.flag = JPushReceiver.class.getName();
			busModel.caller = JPushReceiver.class.getName();
			busModel.data = model;

			EventBus.getDefault().post(busModel);

		} catch (Exception e) {

			e.printStackTrace();
			Log.i(TAG, "消息处理==receiverSoundMessage:==Exception==" + e.toString());

		}
	}

	/**
	 * Rejects a push only when the logged-in user and the push both carry non-empty ids that
	 * differ. A logged-in id "42" with a push userId "43" returns false. An empty userId or no
	 * logged-in user returns true.
	 */
	private boolean handlerUserId(String userId) {
		UserInfo userInfo = GlobalData.getUser();
		if (userInfo != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userInfo.id)) {
			return userId.equals(userInfo.id);
		} else {
			return true;
		}
	}

	private void processCustomMessage(final Context context, Bundle bundle, String msg, String extras, final String title) {
		mAlarmIntent = new Intent();
		// The type extra is fixed at 1 for every notification built from a custom message.
		mAlarmIntent.putExtra("type", 1);
		try {
			Gson gson = new Gson();
			final NotifiPushModel model = gson.fromJson(extras, NotifiPushModel.class);
			// Body and title from the JPush bundle overwrite whatever the extras JSON held,
			// because notifys reads them for ad notifications.
			model.message = msg;
			model.title = title;
			if (!handlerUserId(model.userId)) {
				return;
			}

			// This event carries no data; it only signals that the message list should refresh.
			EventBusModel<NotifiPushModel> busModel = new EventBusModel<>(3);
			busModel.flag = JPushReceiver.class.getName();
			busModel.caller = JPushReceiver.class.getName();
			//广告类型的推送不通知消息列表刷新
			if (!model.type.equalsIgnoreCase("ad")) {
				EventBus.getDefault().post(busModel);
			}

			//语言包初始化
			if (!LanguageUtil.getInstance().isInit()) {
				LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
					@Override
					public void onSuccess() {
						notifys(context, model);
					}

					@Override
					public void onFail() {
						ToastUtil.showToast(context, "error!");
					}
				});
			} else {
				notifys(context, model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "消息处理==receiverSoundMessage:==Exception==" + e.toString());
		}
	}

	private void notifys(Context context, NotifiPushModel model) {

		//如果是退出了App,则不显示推送消息了
		if (SharedPre.getInstance(context).getQuitApp()) {
			return;
		}

		mAlarmIntent.setClass(context, MainActivity.class);
		mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		//点击通知时的标记位,将具体消息数据实体传过去
		mAlarmIntent.putExtra(JPUSH_CLICK, true);
		mAlarmIntent.putExtra(JPUSH_MODEL, model);

		// The current millisecond time, truncated to int, serves as both the notification id and
		// the PendingIntent request code. Each push therefore gets its own entry and its own click
		// intent instead of replacing the previous one.
		final int nid = (int) System.currentTimeMillis();

		mAlarmIntent.putExtra(JPUSH_NID, nid);

		String title;
		//除广告类型外的报警信息
		if (!model.type.equalsIgnoreCase("ad")) {
			title = context.getString(R.string.app_name);
		} else {//广告
			title = model.title;
		}
		formatTime(model.pushTime);

		// Alarm text fills the localized alarm_content template with the status name and the
		// device name, falling back to the imei when the name is empty. Newlines become tabs so
		// the text stays on one line.
		final String content = !model.type.equalsIgnoreCase("ad")
				? String.format(LanguageUtil.getInstance().getString("alarm_content"), model.statusName,
				model.devName.length() > 0 ? model.devName : model.imei).replaceAll("\n", "\t")
				: model.message;


		// From Android 8 on, sound and vibration are fixed per channel, so the channel id suffix
		// encodes the chosen tone and vibrate setting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
			// 声音模式：0 关闭，1 开启，2 默认提示音
			int noise = SharedPre.getInstance(context).getNoise() ? 1 : 0;
			boolean vibrate = SharedPre.getInstance(context).getVibrate();
			String channelId;
			Uri uri = null;
			// The pushed soundName is matched against the tone-name array. Index i selects
			// promptTones[i] as the sound and a suffix from the vibrate or no-vibrate id array.
			// With no match, uri stays null and the default-tone channel is kept.
			if (noise != 0) {
				promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
				String[] yesSoundIds = context.getResources().getStringArray(R.array.message_setting_yes_sound_id);
				String[] noSoundIds = context.getResources().getStringArray(R.array.message_setting_no_sound_id);
				channelId = "com.fennovel.tuqiang.tujun" + CHANNEL_DEFAULT_YES_ID;
				if (model.soundName != null && !model.soundName.equals("") && !model.soundName.equals("default.wav")) {
					for (int i = 0; i < promptToneName.length; i++) {
						if (model.soundName.equals(promptToneName[i])) {
							uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + promptTones[i]);
							channelId = "com.fennovel.tuqiang.tujun" + (vibrate ? yesSoundIds[i] : noSoundIds[i]);
							break;
						}
					}
				} else {
					// An empty name or default.wav switches to mode 2, the system default tone, on
					// the default channel.
					noise = 2;
				}
			} else {
				// With sound off, only the vibrate setting picks between the two channels.
				channelId = vibrate ? "com.fennovel.tuqiang.tujun" + CHANNEL_YES_ID : "com.fennovel.tuqiang.tujun" + CHANNEL_NO_ID;
			}

			String channelName = this.context.getString(R.string.app_name);
			NotificationUtils notificationUtils = new NotificationUtils(this.context, (int) System.currentTimeMillis(), channelId, channelName, DESCRIPTION_NAME, noise, vibrate, uri);
			// FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code,
			// so the intent extras are always the current model.
			final PendingIntent pendingIntent = PendingIntent.getActivity(context, nid, mAlarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			notificationUtils.notifyNormalSingline(pendingIntent, R.drawable.ic_launcher, title, title, content);
		} else {

			final PendingIntent pendingIntent = PendingIntent.getActivity(context, nid, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			final Notification notification;

			// Notification.Builder.build exists from API 16; older devices go through
			// NotificationCompat.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.small_icon)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
						.setTicker(title)
						.setContentTitle(title)
						.setContentText(content)
						.setWhen(System.currentTimeMillis())
						.setContentIntent(pendingIntent)
						.build();
			} else {

				notification = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.small_icon)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
						.setTicker(title)
						.setContentTitle(title)
						.setContentText(content)
						.setWhen(System.currentTimeMillis())
						.setContentIntent(pendingIntent)
						.build();
			}

			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (SharedPre.getInstance(context).getVibrate()) {
				// Pattern {0, 1000} means no delay, then one second of vibration; {0} gives none.
				long[] pattern = {0, 1000};
				notification.vibrate = pattern;
				LogUtil.e("lun", "=================震动================");
			} else {
				long[] pattern = {0};
				notification.vibrate = pattern;
			}
			if (SharedPre.getInstance(context).getNoise()) {
				promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
				if (model.soundName != null && !model.soundName.equals("") && !model.soundName.equals("default.wav")) {
					// The loop does not break, so the last matching name decides. An unknown name
					// leaves the sound unset and does not add the default sound either.
					for (int i = 0; i < promptToneName.length; i++) {
						if (model.soundName.equals(promptToneName[i])) {
							notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + promptTones[i]);
						}
					}
				} else {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				LogUtil.e("lun", "==================声音================");
			} else {
				// 声音关闭时广告类型仍使用默认通知声音
				if (model.type != null && model.type.equalsIgnoreCase("ad")) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
			}

			// Posting under nid matches the request code placed in the click intent.
			notificationManager.notify(nid, notification);
		}
	}

	/**
	 * Order must match the message_setting_emphasis_tones names and the sound-id arrays index by
	 * index, because notifys looks up all of them with the same index.
	 */
	private int[] promptTones = {R.raw.ordinary_default,
			R.raw.ordinary_1, R.raw.ordinary_2,
			R.raw.ordinary_3, R.raw.ordinary_4,
			R.raw.ordinary_5, R.raw.ordinary_6,
			R.raw.ordinary_7};
	/**
	 * Filled from resources in notifys each time sound is on.
	 */
	private String[] promptToneName;
	/**
	 * Suffixes appended to the channel prefix in notifys; DESCRIPTION_NAME is passed as the
	 * channel description.
	 */
	public static final String CHANNEL_NO_ID = "123456778";
	public static final String CHANNEL_YES_ID = "123456777";
	public static final String CHANNEL_DEFAULT_YES_ID = "123456779";
	public static final String CHANNEL_DEFAULT_NO_ID = "123456779";
	public static final String DESCRIPTION_NAME = "消息推送";

	/**
	 * Returns the input unchanged when the saved language is "zh". Otherwise it reads fixed
	 * positions: year 0-3, month 5-6, day 8-9, hour 11-12, minute 14-15. Input shorter than 16
	 * characters throws StringIndexOutOfBoundsException, and a non-numeric hour throws
	 * NumberFormatException.
	 */
	private String formatTime(String time) {
		String vLanguage = SharedPre.getInstance(context).getLanguage();
		Log.e("yzy", "formatTime---vLanguage: " + vLanguage);
		if ("zh".equalsIgnoreCase(vLanguage)) {
			return time;
		} else {
			StringBuffer vBuffer = new StringBuffer();

			String vYear = time.substring(0, 4);
			String vMonth = time.substring(5, 7);
			String vDay = time.substring(8, 10);

			String vHour = time.substring(11, 13);
			String vMin = time.substring(14, 16);

			vBuffer.append(vHour + ":" + vMin);

			// The hour is not converted to a 12-hour clock: hour "14" and minute "30" give
			// "14:30PM,".
			if (Integer.parseInt(vHour) >= 12) {
				vBuffer.append("PM,");
			} else {
				vBuffer.append("AM,");
			}

			vBuffer.append(vDay + " ");
			// A two-digit month becomes a short English name with a trailing comma; an unmatched
			// value keeps its digits.
			switch (vMonth) {
				case "01":
					vMonth = "Jan,";
					break;
				case "02":
					vMonth = "Feb,";
					break;
				case "03":
					vMonth = "Mar,";
					break;
				case "04":
					vMonth = "Apr,";
					break;
				case "05":
					vMonth = "May,";
					break;
				case "06":
					vMonth = "June,";
					break;
				case "07":
					vMonth = "July,";
					break;
				case "08":
					vMonth = "Aug,";
					break;
				case "09":
					vMonth = "Sept,";
					break;
				case "10":
					vMonth = "Oct,";
					break;
				case "11":
					vMonth = "Nov,";
					break;
				case "12":
					vMonth = "Dec,";
					break;
			}
			vBuffer.append(vMonth + vYear);
			// "(UTC)" is appended as a label only; no time-zone conversion is done.
			vBuffer.append("(UTC)");
			Log.e("yzy", "formatTime: " + vBuffer.toString());
			return vBuffer.toString();
		}
	}

}
