// Stand-in for Alibaba cloud push's MessageReceiver: push is a server that sends to devices, so nothing arrives by
// itself; a broadcast to the receiver is dispatched to the callbacks: a CPushMessage extra "message" goes to
// onMessage, action ...NOTIFICATION_OPENED / ...NOTIFICATION_REMOVED to those callbacks, any other to onNotification
// (extras "title", "summary", "extraMap" as a Map, "messageId").
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        Serializable extra = intent.getSerializableExtra("extraMap");
        Map<String, String> extraMap = extra instanceof Map ? (Map<String, String>) extra : new HashMap<String, String>();
        if (intent.getParcelableExtra("message") instanceof CPushMessage) {
            onMessage(context, (CPushMessage) intent.getParcelableExtra("message"));
        } else if (ACTION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, title, summary, extraMap.toString());
        } else if (ACTION_REMOVED.equals(intent.getAction())) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else {
            onNotification(context, title, summary, extraMap);
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                                        int openType, String openActivity, String openUrl);
}
