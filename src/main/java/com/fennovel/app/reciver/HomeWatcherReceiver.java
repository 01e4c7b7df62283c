package com.fennovel.app.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovel.app.common.LogUtil;

/**
 * Watches the home key while MainActivity runs (registered by it for
 * Intent.ACTION_CLOSE_SYSTEM_DIALOGS, whose "reason" tells the home key from the recent-apps key).
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    /**
     * These are values of the "reason" extra on ACTION_CLOSE_SYSTEM_DIALOGS. Any other reason is
     * ignored.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts that reach this receiver are dropped.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        // May be null. Calling equals on the constants means null matches neither branch.
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            LogUtil.e("HomeWatcherReceiver", "home key");
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            LogUtil.e("HomeWatcherReceiver", "recent apps key");
        }
    }
}
