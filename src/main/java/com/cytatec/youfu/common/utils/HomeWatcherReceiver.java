package com.cytatec.youfu.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by HomeActivity for ACTION_CLOSE_SYSTEM_DIALOGS: notes when the user leaves the app
 * with the home key or the recent-apps key.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
            LogUtils.i("HomeWatcherReceiver: home key");
        } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            LogUtils.i("HomeWatcherReceiver: recent apps key");
        }
    }
}
