/*
 * Receives Xiaomi push callbacks and turns pass-through and arrived messages into app events and,
 * for pass-through ones, system notifications. Both paths need a logged-in account. They read the
 * message's extra map to choose a route. If the map is empty or holds an "extra" key, the
 * description is parsed and posted on EventBus. Otherwise the map is parsed as the model, posted,
 * and may be shown by notifys. Command and register results only record their arguments in fields
 * and log. Each callback stores its context in a field that formatTime later reads. The intent
 * built in processCustomMessage is the one notifys completes, so those two must run in that order.
 */
package com.fennovel.app.push.xiaomi;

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
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = "csy.push";

    /**
     * The fields down to mTopic record the last topic, alias, account, accept times or
     * registration id seen by a callback; the code shown only writes and logs them.
     */
    private String mRegId;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String mTopic;
    private Context context;
    /**
     * Added to the notification id in notifys; it is raised only by accepted pass-through
     * messages.
     */
    private int countFlag = 0;
    private Intent mAlarmIntent;//消息跳转
    private String promptTone;
    private String[] promptToneName;
    /**
     * Must stay in the same order as the message_setting_emphasis_tones string array: notifys uses
     * the index of a matched tone name to pick the raw resource here.
     */
    private int[] promptTones = {R.raw.ordinary_default, R.raw.ordinary_1, R.raw.ordinary_2,
            R.raw.ordinary_3, R.raw.ordinary_4, R.raw.ordinary_5,
            R.raw.ordinary_6, R.raw.ordinary_7};

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        // Leaves before anything is counted or stored unless GlobalData.ROOM_TYPE is the string
        // "2".
        if (!"2".equals(GlobalData.ROOM_TYPE)) {
            Log.d(TAG, "===JPush===收到极光消息=当前手机Room非小米手机return=" + GlobalData.ROOM_TYPE);
            return;
        }
        countFlag++;

        LogUtil.e(TAG, "===XiaoMi=============MI PUSH =======" + message.getContent());
        String mMessage = message.getContent();
        this.context = context;

        // A topic wins over an alias, so at most one of the two is recorded per message.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // An empty account ends processing here, after the topic or alias has already been
        // recorded.
        if(SharedPre.getInstance(MainApplication.getInstance()).getAccount().equalsIgnoreCase("")){//未登录
            return ;
        }
        String title = message.getTitle();
        String content = message.getDescription();
        // The extra map becomes JSON text. Any "extra" key in the map forces the sound route,
        // whatever else the map holds.
        JSONObject obj = new JSONObject(message.getExtra());
        String extra = obj.toString();
        if (obj.has("extra")) {
            extra = "";
        }
        // For example, an empty map yields "{}", and the description goes to receiverSoundMessage.
        // A map such as {type=ad} becomes the JSON string that processCustomMessage parses.
        if (extra==null||extra.equals("")||extra.equals("{}")) {
            receiverSoundMessage(context, null, content);
            Log.i(TAG,"消息处理==receiverSoundMessage:"+content);
        } else {
            // Passing true is what lets processCustomMessage go on to build a system notification.
            processCustomMessage(context, null, content, extra,title,true);
            Log.i(TAG,"消息处理==processCustomMessage:"+extra);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A click only records context, topic or alias and logs; it starts no navigation of its
        // own.
        this.context = context;

        String mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        LogUtil.e(TAG, "==========MI PUSH ====onNotificationMessageClicked===" + mMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        this.context = context;

        String mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // When no account is saved, nothing is processed, but the log line below still runs.
        if(SharedPre.getInstance(MainApplication.getInstance()).getAccount().equalsIgnoreCase("")){ //未登录

        }else{
            String title = message.getTitle();
            String content = message.getDescription();
            JSONObject obj = new JSONObject(message.getExtra());
            String extra = obj.toString();
            if (obj.has("extra")) {
                extra = "";
            }
            if (extra==null||extra.equals("")||extra.equals("{}")) {
                receiverSoundMessage(context, null, content);
                Log.i(TAG,"消息处理==receiverSoundMessage:"+content);
            } else {
                // Passing false means the EventBus post happens but no notification is built,
                // since the SDK has already shown this one.
                processCustomMessage(context, null, content, extra,title,false);
                Log.i(TAG,"消息处理==processCustomMessage:"+extra);
            }
        }

        LogUtil.e(TAG, "==========MI PUSH ====onNotificationMessageArrived===" + mMessage
                + "==mTopic==" + mTopic + "===" + mAlias);

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        this.context = context;

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null instead of throwing, so a result with no arguments stores
        // null into the matching field.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log = "";
        // For each known command, result code 0 copies the first argument into its field and any
        // other code only logs a failure.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                log = "register_success";
            } else {
                log = "register_fail";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                log = "set_alias_success";
            } else {
                log = "set_alias_fail";
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                // A successful unset stores the returned argument just as a set does; the field is
                // not cleared.
                mAlias = cmdArg1;
                log = "unset_alias_success";
            } else {
                log = "unset_alias_fail";
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
                log = "set_account_success";
            } else {
                log = "set_account_fail";
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
                log = "unset_account_success";
            } else {
                log = "unset_account_fail";
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = "subscribe_topic_success";
            } else {
                log = "subscribe_topic_fail";
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = "unsubscribe_topic_success";
            } else {
                log = "unsubscribe_topic_fail";
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // Only accept-time uses the second argument, as the end of the window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "set_accept_time_success";
            } else {
                log = "set_accept_time_fail";
            }
        } else {
            // Any command not listed here logs the SDK's reason text instead.
            log = message.getReason();
        }
        LogUtil.e(TAG, "==========MI PUSH ====onCommandResult===" + log);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

        this.context = context;

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Handles registration the same way as the register case in onCommandResult, recording the
        // id only on result code 0.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log = "";
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                log = "register_success";
            } else {
                log = "register_fail";
            }
        } else {
            log = message.getReason();
        }
        LogUtil.e(TAG, "==========MI PUSH ====onReceiveRegisterResult===" + log);
    }

    /**
     * 处理消息中的userId
     *
     * @param userId 消息中携带的userId
     * @return 返回true为当前app/用户下的数据
     */
    private boolean handlerUserId(String userId) {
        // The result is false only when the user, the message userId and the user's id are all
        // present and the two ids differ. For example, a message userId "7" with no logged-in
        // user, or a user whose id is empty, still counts as the current user's.
        UserInfo user = GlobalData.getUser();
        if(user!=null && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(user.id)) {
            return userId.equals(user.id);
        }
        return true;
    }

    private void receiverSoundMessage(Context context, Bundle bundle, String content) {
        try {
            // The description is expected to be JSON for NotifiPushModel. Malformed text, or a
            // null model from empty input, fails on the userId read and ends in the catch, which
            // only logs.
            Gson gson = new Gson();
            NotifiPushModel notifiPushmodel = gson.fromJson(content, NotifiPushModel.class);
            if(!handlerUserId(notifiPushmodel.userId)){
                return ;
            }
            // Code 5 marks this as the sound-message event; unlike processCustomMessage, this
            // route never builds a notification.
            EventBusModel eventBusModel = new EventBusModel(5);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.data = notifiPushmodel;
            EventBus.getDefault().post(eventBusModel);
            Log.i(TAG,"消息处理==receiverSoundMessage:==通过eventbus通知语音界面刷新==");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"消息处理==receiverSoundMessage:==Exception=="+e.toString());
        }
    }

    /**
     * 处理带自定义数据的推送消息，需要时弹出通知
     */
    private void processCustomMessage(Context context, Bundle bundle, String message, String extras,String title,boolean OnClicked) {
        // A fresh intent is made for every custom message, and notifys adds its target, flags and
        // extras to this same field. Calling notifys without this step would reuse the previous
        // message's intent.
        mAlarmIntent = new Intent();
        mAlarmIntent.putExtra("type", 1);
        try {
            Gson gson = new Gson();
            NotifiPushModel notifiPushmodel = gson.fromJson(extras, NotifiPushModel.class);
            // The push description and title replace whatever message and title the extras JSON
            // held.
            notifiPushmodel.message = message;
            notifiPushmodel.title = title;
            if(!handlerUserId(notifiPushmodel.userId)){
                return ;
            }

            EventBusModel eventBusModel = new EventBusModel(3);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";


            // Ad messages skip the EventBus post but can still be notified. A null type throws
            // here and is swallowed by the catch.
            if (!notifiPushmodel.type.equalsIgnoreCase("ad")) {
                EventBus.getDefault().post(eventBusModel);
            }

            if(!OnClicked){
                return ;
            }

            // notifys needs loaded language strings for alarm_content. If they are not ready yet,
            // the notification is built only after loading succeeds, and a failed load shows a
            // toast instead.
            if(LanguageUtil.getInstance().isInit()) {
                notifys(context, notifiPushmodel);
            }
            else {
                LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
                    @Override
                    public void onSuccess() {
                        notifys(context, notifiPushmodel);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.showToast(context, "error!");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息通知函数(这里实现跳转)
     */
    private void notifys(Context context, NotifiPushModel notifiPushmodel) {
        //如果处于退出状态，直接返回
        if (SharedPre.getInstance(context).getQuitApp()) {
            return;
        }
        //设置跳转动作
        mAlarmIntent.setClass(context, MainActivity.class);
        // Brings MainActivity to the front in a new task, clearing activities above it.
        mAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mAlarmIntent.putExtra("msg_click", true);
        mAlarmIntent.putExtra("msg_model", notifiPushmodel);
        // The cast keeps only the low 32 bits of the current time in milliseconds, so the id may
        // be negative. The same id is used as the request code, the nid extra and the notify id.
        final int notifactyId = (int) System.currentTimeMillis() + countFlag;
        mAlarmIntent.putExtra("nid", notifactyId);

        // The notification id is the request code, so each notification keeps its own PendingIntent
        // with its own msg_model and nid.
        PendingIntent PendingAlarmIntent = PendingIntent.getActivity(context, notifactyId, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = "";
        // Ordinary messages use the app name as their title. Ad messages use the pushed title
        // instead.
        if (!notifiPushmodel.type.equalsIgnoreCase("ad")) {
            title = context.getString(R.string.app_name);
        } else {
            title = notifiPushmodel.title;
        }

        String time = notifiPushmodel.pushTime;
        // formatTime reads the context field, not this parameter, so a callback must have stored
        // one first.
        time = formatTime(time);
        String content = "";
        if (!notifiPushmodel.type.equalsIgnoreCase("ad")) {
            // The alarm_content format is filled with the status name and the device name, falling
            // back to the IMEI when the name is empty. Newlines are turned into tabs so the text
            // stays on one line.
            content = String.format(LanguageUtil.getInstance().getString("alarm_content"), notifiPushmodel.statusName, notifiPushmodel.devName.length() > 0 ? notifiPushmodel.devName : notifiPushmodel.imei).replaceAll("\n", "\t");
        } else {
            content = notifiPushmodel.message;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;

        // API 16 and above use the framework builder; older versions fall back to the
        // support-library builder.
        if (Build.VERSION.SDK_INT >= 16) {
            notification = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(PendingAlarmIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(PendingAlarmIntent)
                    .build();
        }


        //设置当用户点击了消息时，通知自动取消。如果不设置此属性，则点击消息后，消息依旧会存在于任务栏。
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // 震动推送
        if (SharedPre.getInstance(context).getVibrate()) {
            // Starts at once, then vibrates 1000 ms, pauses 1000 ms and vibrates 1000 ms more.
            long[] vibratePattern = {0, 1000, 1000, 1000};
            notification.vibrate = vibratePattern;
            LogUtil.e("lun", "=================震动================");
        }
        // 声音推送
        if (SharedPre.getInstance(context).getNoise()) {
            promptToneName = context.getResources().getStringArray(R.array.message_setting_emphasis_tones);
            // A named tone other than default.wav is looked up by name. If no name in the array
            // matches, no sound is set at all, not even the default. An empty, null or default.wav
            // name gets the system default sound.
            if (notifiPushmodel.soundName != null && !notifiPushmodel.soundName.equals("") && !notifiPushmodel.soundName.equals("default.wav")) {
                for (int i = 0; i < promptToneName.length; i++) {
                    if (notifiPushmodel.soundName.equals(promptToneName[i])) {
                        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + promptTones[i]);
                    }
                }
            } else {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            LogUtil.e("lun", "==================声音================");
        } else {
            // With sound turned off in settings, ad messages still play the default sound; other
            // messages stay silent.
            if (notifiPushmodel.type.equalsIgnoreCase("ad")) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        }
        // Posting under the same id as the PendingIntent's request code keeps each notification
        // separate.
        notificationManager.notify(notifactyId, notification);
    }

    /**
     * 格式化时间
     *
     * @param time 格式 ：2017-01-16 10:24:38
     */
    private String formatTime(String time) {
        // Uses the context field stored by the last callback. For "zh" the time is returned
        // unchanged.
        String vLanguage = SharedPre.getInstance(context).getLanguage();
        Log.e("yzy", "formatTime---vLanguage: " + vLanguage);

        if ("zh".equalsIgnoreCase(vLanguage)) {
            return time;
        } else {
            StringBuffer buffer = new StringBuffer();

            // Fixed offsets expect a yyyy-MM-dd HH:mm:ss layout. A string shorter than 16
            // characters, or null, throws here.
            String year = time.substring(0, 4);
            String month = time.substring(5, 7);
            String day = time.substring(8, 10);
            String hour = time.substring(11, 13);
            String minus = time.substring(14, 16);

            buffer.append(hour + ":" + minus);
            // The hour stays in 24-hour form and only a suffix is added. For example, hour "14",
            // minute "07", day "05", month "03" and year Y produce "14:07PM,05 Mar,Y(UTC)".
            if (Integer.parseInt(hour) >= 12) {
                buffer.append("PM,");
            } else {
                buffer.append("AM,");
            }
            buffer.append(day + " ");

            // A month outside 01–12 falls through every case and is appended as its two digits
            // with no comma.
            switch (month) {
                case "01":
                    month = "Jan,";
                    break;
                case "02":
                    month = "Feb,";
                    break;
                case "03":
                    month = "Mar,";
                    break;
                case "04":
                    month = "Apr,";
                    break;
                case "05":
                    month = "May,";
                    break;
                case "06":
                    month = "June,";
                    break;
                case "07":
                    month = "July,";
                    break;
                case "08":
                    month = "Aug,";
                    break;
                case "09":
                    month = "Sept,";
                    break;
                case "10":
                    month = "Oct,";
                    break;
                case "11":
                    month = "Nov,";
                    break;
                case "12":
                    month = "Dec,";
                    break;
            }
            buffer.append(month + year);
            buffer.append("(UTC)");

            Log.e("yzy", "formatTime: " + buffer.toString());
            return buffer.toString();
        }

    }

}
