// Stands in for Huawei HMS's com.huawei.hms.support.api.push.PushReceiver (the HMS SDK is not
// served here). It is a BroadcastReceiver that routes what the push service sends to the callback
// the app overrides. Nothing arrives by itself; a test delivers a push by broadcasting to the
// app's receiver one of these intents (the intent's extras are the Bundle handed on):
//   ACTION_TOKEN        + EXTRA_TOKEN (String)                       -> onToken
//   ACTION_PUSH_MESSAGE + EXTRA_MESSAGE (byte[], the UTF-8 payload)  -> onPushMsg
//   ACTION_CLICK        + EXTRA_EVENT (an Event name, default NOTIFICATION_OPENED),
//                         and e.g. "pushNotifyId" (int), "pushMsg" (String) -> onEvent
//   ACTION_PUSH_STATE   + EXTRA_PUSH_STATE (boolean)                 -> onPushState
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "msg_data";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_PUSH_STATE = "push_state";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, extras.getString(EXTRA_TOKEN), extras);
        } else if (ACTION_PUSH_MESSAGE.equals(action)) {
            onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
        } else if (ACTION_CLICK.equals(action)) {
            String event = extras.getString(EXTRA_EVENT);
            onEvent(context, event != null ? Event.valueOf(event) : Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_PUSH_STATE));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
