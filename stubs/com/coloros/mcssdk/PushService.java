// Stands in for OPPO push's com.coloros.mcssdk.PushService (the OPPO push SDK is not served here).
// A Service that hands what the push service sends to the processMessage overload for its type.
// Nothing arrives by itself; a test delivers a push by starting the app's service with
//   new Intent(ACTION_RECEIVE_MESSAGE) + EXTRA_MESSAGE (an AppMessage, CommandMessage or SptDataMessage).
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

import java.io.Serializable;

public class PushService extends Service {
    public static final String ACTION_RECEIVE_MESSAGE = "com.coloros.mcs.action.RECEIVE_MCS_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
            if (message instanceof AppMessage) {
                processMessage(this, (AppMessage) message);
            } else if (message instanceof CommandMessage) {
                processMessage(this, (CommandMessage) message);
            } else if (message instanceof SptDataMessage) {
                processMessage(this, (SptDataMessage) message);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, CommandMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
