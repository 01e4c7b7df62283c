package com.fennovel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The companion that AssistProcessService starts again whenever it is not running, while the app
 * is in use; it asks to be kept running.
 */
public class AuxiliaryProcessService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it. It does nothing else.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
