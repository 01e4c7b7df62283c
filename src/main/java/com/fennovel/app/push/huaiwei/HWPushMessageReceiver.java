/*
 * Push receiver that turns incoming payloads into in-app events and system notifications.
 * onPushMsg decodes the UTF-8 payload, drops it while no account is stored, and unwraps the JSON
 * string in content into msg and extra. A non-empty extra becomes an alarm notification via
 * processCustomMessage and notifys; otherwise msg alone is posted on EventBus for sound handling.
 * Token, click and connection-state callbacks forward data through EventBus, notification
 * cancellation or a broadcast. The latest Context and alarm Intent live in fields read by notifys
 * and formatTime, so processCustomMessage must set them first.
 */
package com.fennovel.app.push.huaiwei;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.UserInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HWPushMessageReceiver extends PushReceiver {
    public static final String TAG = "csy.push";
    /**
     * Broadcast action sent from onPushState, with type extra 2 and the boolean under pushState;
     * alarm intents built here use type 1 instead.
     */
    public final static String ACTION_UPDATEUI = "action.updateUI";
    //sound start
    private String[] promptToneName;
    //promptTones必须与promptToneName每个元素一一对应
    private int[] promptTones = new int[]{
            R.raw.ordinary_default,
            R.raw.ordinary_1,
            R.raw.ordinary_2,
            R.raw.ordinary_3,
            R.raw.ordinary_4,
            R.raw.ordinary_5,
            R.raw.ordinary_6,
            R.raw.ordinary_7
    };
    private int notifyId = 0;
    /**
     * Added to the time-based id in notifys so two messages in the same millisecond get distinct
     * ids.
     */
    private int countFlag = 0;
    /**
     * Context of the latest push, set in onPushMsg and read by formatTime, which has no context
     * parameter.
     */
    private Context context;
    /**
     * Created fresh in processCustomMessage for each alarm and completed in notifys, so notifys
     * must only run after processCustomMessage has set it.
     */
    private Intent mAlarmIntent;

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        //获取extras中belongId字段的值
        String belongId = extras.getString("belongId");
        Log.i(TAG, "belongId为:" + belongId);
        // 获取token
        Log.i(TAG, "获取Token成功===Token为:" + token);
        Log.i(TAG, "IMEI为:" + GlobalData.DEVICE_ID);
        // The token is not stored here; it leaves this class only as the data of an EventBus event
        // with code 3, using one fixed flag as both flag and caller.
        EventBusModel<String> eventBusModel = new EventBusModel(3);
        eventBusModel.flag = "com.fennovel.app.modules.message.push.huaiwei.get.token";
        eventBusModel.caller = eventBusModel.flag;
        eventBusModel.data = token;
        EventBus.getDefault().post(eventBusModel);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");// 获取消息内容
            this.context = context;
            notifyId++;
            countFlag++;
            LogUtil.e(HWPushMessageReceiver.TAG, "content=====" + content);
            SharedPre sp = SharedPre.getInstance(MainApplication.getInstance());
            // Payloads are ignored entirely while the stored account is empty.
            if (!sp.getAccount().equalsIgnoreCase("")) {

                JSONObject json = new JSONObject(content);
                // content holds JSON encoded as a string, so it is parsed a second time; getString
                // throws on a missing key, and the outer catch then only logs.
                String locationStrVal = json.getString("content");
                JSONObject locationJson = new JSONObject(locationStrVal);
                LogUtil.e(HWPushMessageReceiver.TAG, "push msg==json===" + locationJson.toString());

                String msgStr = locationJson.getString("msg");
                LogUtil.e(HWPushMessageReceiver.TAG, "push msg=====" + msgStr);

                String extras = locationJson.getString("extra");
                LogUtil.e(HWPushMessageReceiver.TAG, "push msg==extras===" + extras);

                // An extra that is empty or the literal "{}" marks a sound-only message, in which
                // case msg itself is parsed as the push model.
                if (extras != null && !extras.equals("") && !extras.equals("{}")) {
                    processCustomMessage(context, bundle, msgStr, extras);
                    Log.i(TAG, "消息处理==processCustomMessage:" + msgStr);
                } else {//只接收声音通知模式 只有msg
                    receiverSoundMessage(context, bundle, msgStr);
                    Log.i(TAG, "消息处理==receiverSoundMessage:" + msgStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "消息处理==receiverSoundMessage:==Exception" + e.toString());
        }
        // false is returned on every path, including after successful handling.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only opening a notification or tapping one of its buttons cancels it; pushNotifyId
        // defaults to 0, which means there is nothing to cancel.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (notifyId != 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);

            }
        }
        String message = extras.getString("pushMsg");
        Log.i(TAG, "收到通知栏消息点击事件,message:" + message);
        super.onEvent(context, event, extras);

    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i("TAG", "Push连接状态为:" + pushState);
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("type", 2);
        intent.putExtra("pushState", pushState);
        context.sendBroadcast(intent);
    }

    /**
     * Returns false only when the message has a user id, a loaded user has an id, and the two
     * differ; messages without a user id, or arriving with no user loaded, are handled.
     */
    private boolean handlerUserId(String userId) {
        boolean handler = true;
        UserInfo myUser = GlobalData.getUser();
        if (myUser != null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(myUser.id)) {
            handler = userId.equals(myUser.id);
        }
        return handler;
    }

    /**
     * 处理自定义消息--接收声音
     */
    private void receiverSoundMessage(final Context context, Bundle bundle, String msg) {
        try {
            // Here the msg text itself is the model; a user mismatch drops it silently, otherwise
            // it goes on EventBus with code 5 and the model as data.
            NotifiPushModel jpushModel = new Gson().fromJson(msg, NotifiPushModel.class);
            if (!handlerUserId(jpushModel.userId)) return;
            EventBusModel<NotifiPushModel> eventBusModel = new EventBusModel(5);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = eventBusModel.flag;
            eventBusModel.data = jpushModel;
            EventBus.getDefault().post(eventBusModel);
            Log.i(TAG, "消息处理==receiverSoundMessage:==通过eventbus通知语音界面刷新==");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "消息处理==receiverSoundMessage:==Exception==" + e.toString());
        }
    }

    /**
     * 处理自定义消息
     */
    private void processCustomMessage(Context context, Bundle bundle, String msg, String extras) {
        mAlarmIntent = new Intent();
        mAlarmIntent.putExtra("type", 1);
        try {
            NotifiPushModel jpushModel = new Gson().fromJson(extras, NotifiPushModel.class);
            jpushModel.message = msg;
            if (!handlerUserId(jpushModel.userId)) return;
            // This event carries code 3 and the flag with no data set; the model itself goes only
            // into the notification.
            EventBusModel<NotifiPushModel> eventBusModel = new EventBusModel(3);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = eventBusModel.flag;
            EventBus.getDefault().post(eventBusModel);
            // notifys formats its text through LanguageUtil, so the strings are loaded first when
            // needed; if loading fails a toast is shown and no notification is posted.
            if (!LanguageUtil.getInstance().isInit()) {
                LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
                    @Override
                    public void onSuccess() {
                        notifys(context, jpushModel);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.showToast(context, "error!");
                    }
                });
            } else {
                notifys(context, jpushModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示报警通知
     *
     * @param context
     * @param model
     */
    private void notifys(Context context, NotifiPushModel model) {
        // Nothing is shown when the stored quit flag is set.
        if (SharedPre.getInstance(context).getQuitApp())//先判断当前是否退出app
            return;
        mAlarmIntent.setClass(context, MainActivity.class);
        mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAlarmIntent.putExtra("msg_click", true);
        mAlarmIntent.putExtra("msg_model", model);

        // The long time is cast to int, keeping its low 32 bits, so nid can be negative; two
        // messages in one millisecond with countFlag 4 and 5 get ids T+4 and T+5. As the
        // PendingIntent request code, nid also keeps FLAG_UPDATE_CURRENT from overwriting an
        // earlier alarm's extras.
        int nid = (int) System.currentTimeMillis() + countFlag;
        Log.i(TAG, "===HuaiWei===调用显示==nid===nid" + nid);
        mAlarmIntent.putExtra("nid", nid);
        Log.i(TAG, "===HuaiWei===调用显示==nid===nid++" + nid);

        PendingIntent appIntent = PendingIntent.getActivity(context, nid, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String appName = context.getString(R.string.app_name);
        formatTime(model.pushTime);
        // alarm_content takes the status name and the device name, with imei used when the name is
        // empty; line breaks become tabs so the text stays on one line.
        String msg = String.format(LanguageUtil.getInstance().getString("alarm_content"), model.statusName, model.devName.length() > 0 ? model.devName : model.imei);
        msg = msg.replaceAll("\n", "\t");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;

        // API level 16 and above use the platform builder; lower levels use the support-library
        // compat builder with the same settings.
        if (Build.VERSION.SDK_INT >= 16) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker(appName)
                    .setContentTitle(appName)
                    .setContentText(msg)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(appIntent).build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker(appName)
                    .setContentTitle(appName)
                    .setContentText(msg)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(appIntent).build();
        }
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 震动消息
        if (SharedPre.getInstance(context).getVibrate()) {
            // Pattern of off/on times in milliseconds: start at once, vibrate 1 s, pause 1 s,
            // vibrate 1 s.
            long[] vibrates = {0, 1000, 1 * 1000, 1000};
            notification.vibrate = vibrates;
            LogUtil.e(TAG, "=================震动================");
        }
        // 声音消息
        if (SharedPre.getInstance(context).getNoise()) {
            // 获取声音在排序
            promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
            // An empty or default.wav name uses the system default sound; any other name is looked
            // up in the string array, and its index picks the raw resource in promptTones. A name
            // not in the array leaves neither default nor custom sound set.
            if (model.soundName == null || model.soundName.equals("") || model.soundName.equals("default.wav")) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            } else {//音频ID赋值
                for (int i = 0; i < promptToneName.length; i++) {
                    if (model.soundName.equals(promptToneName[i])) {
                        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + promptTones[i]);
                    }
                }
            }
            LogUtil.e("lun", "==================声音================");
        }
        // 广告信息关闭声音后，还是默认声音
        else if (model.type != null && model.type.equalsIgnoreCase("ad")) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // nid is also the notification id, so each alarm appears as its own entry instead of
        // replacing the previous one.
        notificationManager.notify(nid, notification);
    }

    /**
     * Expects text laid out as yyyy-MM-dd HH:mm and reads it by fixed character positions, so a
     * shorter string throws; for stored language zh the text is returned unchanged.
     */
    private String formatTime(String time) {
        String vLanguage = SharedPre.getInstance(context).getLanguage();
        Log.e("yzy", "formatTime---vLanguage: " + vLanguage);
        if ("zh".equalsIgnoreCase(vLanguage)) {
            return time;
        } else {
            StringBuffer buffer = new StringBuffer();
            String year = time.substring(0, 4);
            String month = time.substring(5, 7);
            String day = time.substring(8, 10);
            String hour = time.substring(11, 13);
            String min = time.substring(14, 16);
            // The hour stays in 24-hour form with only an AM/PM suffix: hour 15 and minute 07 give
            // "15:07PM,", hour 09 and minute 30 give "09:30AM,".
            buffer.append(hour + ":" + min);
            if (Integer.parseInt(hour) >= 12) {
                buffer.append("PM,");
            } else {
                buffer.append("AM,");
            }
            buffer.append(day + " ");
            // Month numbers map to English short names with a trailing comma, e.g. "03" to "Mar,";
            // a value outside 01 to 12 adds nothing, and the year and (UTC) always follow.
            switch (month) {
                case "01":
                    buffer.append("Jan,");
                    break;
                case "02":
                    buffer.append("Feb,");
                    break;
                case "03":
                    buffer.append("Mar,");
                    break;
                case "04":
                    buffer.append("Apr,");
                    break;
                case "05":
                    buffer.append("May,");
                    break;
                case "06":
                    buffer.append("June,");
                    break;
                case "07":
                    buffer.append("July,");
                    break;
                case "08":
                    buffer.append("Aug,");
                    break;

                case "09":
                    buffer.append("Sept,");
                    break;
                case "10":
                    buffer.append("Oct,");
                    break;
                case "11":
                    buffer.append("Nov,");
                    break;
                case "12":
                    buffer.append("Dec,");
                    break;
            }
            buffer.append(year);
            buffer.append("(UTC)");
            Log.e("yzy", "formatTime: " + buffer.toString());
            return buffer.toString();
        }
    }
}
