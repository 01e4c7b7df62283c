/*
 * Posts single notifications on Android releases both below and from 8.0. The constructor creates
 * a notification channel where channels exist and prepares a compat builder bound to that channel
 * id. notifyNormalSingline then fills the builder and posts it under the id given at construction.
 * An instance reuses one builder and one id, so a second post replaces the earlier notification
 * rather than adding another.
 */
package com.fennovel.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

//兼容8.0及8.0以下的消息工具类
public class NotificationUtils {
    private int NOTIFICATION_ID; //消息标志
    private Context mContext;
    private NotificationManager nm;
    private Notification.Builder nBuilder;
    private NotificationCompat.Builder cBuilder;
    private Notification notification;
    /**
     * Channel importance is always IMPORTANCE_HIGH. The constructor's importance argument only
     * chooses the sound, not this level.
     */
    private static final int FLAG = NotificationManager.IMPORTANCE_HIGH;
    int requestCode = (int) SystemClock.uptimeMillis();//以开机时长生成的请求码
    /**
     *
     *
     * @param context 上下文
     * @param id 通知消息标志
     * @param mChannelId 8.0以上的消息ID
     * @param name 8.0以上的消息名字，在设置-通知管理中展示（8.0以上有效）
     * @param description 8.0消息描述
     * @param importance 声音模式：0 静音，1 使用指定声音
     * @param light 是否震动
     * @param sound 声音
     */
    public NotificationUtils(Context context, int id, String mChannelId, String name, String description, int importance,boolean light,  Uri sound){
        NOTIFICATION_ID=id;
        mContext = context;
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);//通知管理
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(mChannelId, name, FLAG);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(true);
            mChannel.enableVibration(light);
            mChannel.setBypassDnd(true);
            mChannel.setDescription(description);//8.0 以上 设置渠道名描述
            if(light) {//设置震动
                // The pattern {0, 1000} means no delay, then one 1000 ms vibration; {0} contains
                // no vibration step.
                mChannel.setVibrationPattern(new long[]{0, 1000});
            }else {
                mChannel.setVibrationPattern(new long[]{0});
            }
            // An importance other than 0 or 1 leaves the channel's default sound in place.
            if(importance==0){  //0 为静音
                mChannel.setSound(null, null);
            }else if(importance == 1){    //表示开启声音
                mChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            nm.createNotificationChannel(mChannel);
        }
        // Below 8.0 no channel is created and the compat builder ignores the channel id.
        cBuilder = new NotificationCompat.Builder(mContext, mChannelId);
    }

    /**
     * @param intent
     * @param smallIcon 小图标
     * @param ticker  状态栏显示的通知文本提示
     * @param title  通知标题
     * @param text 通知内容
     */
    private void setCompatBuilder(PendingIntent intent, int smallIcon, String ticker, String title, String text){
        cBuilder.setContentIntent(intent);
        cBuilder.setSmallIcon(smallIcon);
        cBuilder.setTicker(ticker);
        cBuilder.setContentTitle(title);
        cBuilder.setContentText(text);
        cBuilder.setWhen(System.currentTimeMillis());//设置该通知发生的时间
        cBuilder.setAutoCancel(true);//打开程序后图标消失
        // PRIORITY_MAX only matters below 8.0; from 8.0 the channel's importance decides.
        cBuilder.setPriority(Notification.PRIORITY_MAX);
    }

    /**
     * 发送普通类型通知单条
     * @param intent
     */
    public void notifyNormalSingline(PendingIntent intent, int smallIcon, String ticker, String title, String text){
        setCompatBuilder(intent,smallIcon,ticker,title,text);
        sent();
    }

    /**
     * 发送通知
     */
    private void sent() {
        notification = cBuilder.build();
        nm.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 清除所有通知
     */
    public void clear() {
        // Cancels every notification this app has posted, not just the one under NOTIFICATION_ID.
        nm.cancelAll();
    }

}
