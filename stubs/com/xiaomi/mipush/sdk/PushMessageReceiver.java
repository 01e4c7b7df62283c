// Stands in for Xiaomi MiPush's com.xiaomi.mipush.sdk.PushMessageReceiver (the MiPush SDK is not
// served here). It is a BroadcastReceiver that routes what the push service sends to the callback
// the app overrides. Nothing arrives by itself; a test delivers a push by broadcasting to the
// app's receiver one of these intents:
//   ACTION_RECEIVE_MESSAGE  + EXTRA_MESSAGE (a MiPushMessage)        -> onReceivePassThroughMessage
//   ACTION_MESSAGE_ARRIVED  + EXTRA_MESSAGE (a MiPushMessage)        -> onNotificationMessageArrived
//   ACTION_MESSAGE_CLICKED  + EXTRA_MESSAGE (a MiPushMessage)        -> onNotificationMessageClicked
//   ACTION_COMMAND_RESULT   + EXTRA_COMMAND (a MiPushCommandMessage) -> onCommandResult, and for
//                             the "register" command onReceiveRegisterResult first
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String EXTRA_MESSAGE = "mipush_payload";
    public static final String EXTRA_COMMAND = "mipush_command";

    /**
     * The callbacks run right here, on the main thread that delivers the broadcast, unlike MiPush,
     * which calls them off the UI thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (ACTION_MESSAGE_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (ACTION_COMMAND_RESULT.equals(action)) {
            MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
            if ("register".equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            onCommandResult(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
