/*
 * Receives push events from the Alibaba push SDK and turns each incoming notification into a
 * system notification posted by this app. onNotification passes the title, the summary and the
 * JSON text stored under AndroidYoufuNotifyKey to processCustomMessage. That method may start
 * OpenVoiceService for voice messages, then posts a notification built by getNotificationBuilder.
 * Tapping the notification sends a broadcast to NotificationReceiver with the same JSON attached.
 * Pass-through messages are re-sent as a local broadcast instead, and the remaining callbacks only
 * log. The static notificationId counter is shared by every call and supplies both notification
 * ids and PendingIntent request codes.
 */
package com.cytatec.youfu.alipush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.service.OpenVoiceService;
import com.cytatec.youfu.common.utils.SharedPrefManager;

import java.util.List;
import java.util.Map;

/**
 * 自定义接收android通道的广播接收者。
 */

public class MyMessageReceiver extends MessageReceiver {

    public static final String REC_TAG = "receiver";
    /**
     * Shared counter starting at 0. It is advanced once in onNotification and once more in
     * processCustomMessage for every notification posted.
     */
    public static int notificationId;
    public static final String MESSAGE_TAG = "NewMessage";

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i(REC_TAG, "onNotification onNotification\uff1a  : "
                + title + " : " + summary + "  " + extraMap);
        // The current counter value is passed before the increment. With the counter at 0, the
        // PendingIntent request code is 0 and the counter becomes 1. processCustomMessage then
        // notifies with id 1 and leaves the counter at 2.
        processCustomMessage(context, title,summary, extraMap.get("AndroidYoufuNotifyKey") , notificationId++);
        Log.i(REC_TAG, "收到一条推送通知 \uff1a " + title  + ", summary:" + summary);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(REC_TAG, "onNotification \uff1a" + "onReceive " + JSON.toJSONString(intent));
        /* 转交给 CloudPushService 处理通知打开、删除、推送消息到达、推送消息打开等事件。
         * 注意需要在 AndroidMainfest.xml 注册 CloudPushService
         */
        super.onReceive(context, intent);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotification onNotificationReceivedInApp \uff1a "
                + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i(REC_TAG, "onNotification onMessage \uff1a " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        // 处理推送的消息内容通知
        Intent msgIntent = new Intent(MESSAGE_TAG);
        // Receivers registered with LocalBroadcastManager for the NewMessage action get the
        // CPushMessage under the key Message. A local broadcast never leaves this app's process.
        Bundle bundle = new Bundle();
        bundle.putParcelable("Message", cPushMessage);
        msgIntent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotification onNotificationOpened \uff1a " + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotification onNotificationRemoved \uff1a " + messageId);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotification onNotificationClickedWithNoAction \uff1a " + " : " + title + " : " + summary + " : " + extraMap);
    }

    private void processCustomMessage(final Context context, String title,
                                      String summary, String extraMap, int notificationId) {
        // extraMap is the push's JSON text. Its msgType, msgContent and targetUrl fields drive the
        // handling, and the same raw text is attached to the tap intent later.
        JSONObject extraMapJson = JSONObject.parseObject(extraMap);
        String msgType = extraMapJson.getString("msgType");
        String msgContent = extraMapJson.getString("msgContent");
        String targetUrl = extraMapJson.getString("targetUrl");
        // Voice playback starts only for msgType "3" and only while the voice switch stored in
        // shared preferences is on. The notification below is posted in every case.
        if(msgType.equals("3")&& SharedPrefManager.getInstance().getVoiceSwitchStatus()){
             isVoiceNotification(context,msgType,msgContent,targetUrl);
        }
        Notification.Builder builder = getNotificationBuilder(context,title,summary,extraMap,notificationId);
        Notification notification = builder.build();
        // The id comes from the static counter, not from the parameter, so it is one higher than
        // the request code used for this notification's PendingIntent.
        App.app.getNotificationManager().notify(MyMessageReceiver.notificationId++, notification);
    }


    /*
 * 启动语音播报服务
 * */
    public void isVoiceNotification(Context context, String msgType, String msgContent, String targetUrl) {
        // msgContent is itself a JSON string nested inside the extra map. voiceCode, expiresTime
        // and msgId are forwarded to OpenVoiceService as string extras.
        JSONObject msgContentJson = JSONObject.parseObject(msgContent);
        String voiceCode = msgContentJson.getString("voiceCode");
        String expiresTime = msgContentJson.getString("expiresTime");
        String msgId = msgContentJson.getString("msgId");
        msgContentJson.getString("orderNo");
        Intent intent = new Intent(context, OpenVoiceService.class);
        intent.putExtra("voiceCode", voiceCode);
        intent.putExtra("expiresTime", expiresTime);
        intent.putExtra("msgId", msgId);
        context.startService(intent);
    }

    /**
     * Channel id and visible channel name used from Android O onward.
     */
    public final static String notifi_id = "10000";

    public final static String notifi_name = "youfu_push";

    public final static String notifi_description = "youfu_description";

    private Notification.Builder getNotificationBuilder(Context context, String title,String summary, String extraMap, int notificationId) {
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(title + "")
                .setContentText(summary + "")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLights(0xffff0000, 3000, 3000);  // color, on time, off time

        // From Android O a notification is only shown if it names a channel, so the builder gets
        // the channel id and the channel is registered here. Registering an id that already exists
        // does not change its importance or behaviour settings, so the values below only take
        // effect the first time.
        if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(notifi_id);
            NotificationChannel notifiChannel = new NotificationChannel(notifi_id, notifi_name, NotificationManager.IMPORTANCE_HIGH);
            notifiChannel.setBypassDnd(true);
            notifiChannel.canBypassDnd();//可否绕过，请勿打扰模式
            notifiChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知

            notifiChannel.shouldShowLights();//闪光
            notifiChannel.enableLights(true);

            notifiChannel.canShowBadge();//桌面launcher消息角标
            notifiChannel.enableVibration(true);

            notifiChannel.getAudioAttributes();
            notifiChannel.getGroup();
            App.app.getNotificationManager().createNotificationChannel(notifiChannel);
        }
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.NOTIFICATION_JSON, extraMap);
        intent.putExtra(NotificationReceiver.NOTIFICATION_NUMBER, notificationId);
        // Giving each notification its own request code keeps its PendingIntent separate. With
        // FLAG_UPDATE_CURRENT, a reused code would overwrite the extras of the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);



        return builder;
    }


    /**
     * 参数context 程序上下文环境
     *
     * @return 1 : 程序在前台运行  2 : 程序在后台运行  0 ：程序未运行
     */
    public static int isAppAlive(Context context, String packageName) {

        // 获取Activity管理
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取任务栈
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(20);
        // getRunningTasks(20) returns at most 20 tasks, most recent first. A match at index 0
        // returns 1 (foreground), a later match returns 2 (background), and an empty list or no
        // match returns 0.
        if (recentTasks.isEmpty()) {
            return 0;
        }
        if (recentTasks.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        }
        for (ActivityManager.RunningTaskInfo appProcess : recentTasks) {
            if (appProcess.topActivity.getPackageName().equals(packageName)) {
                return 2;
            }
        }
        return 0;
    }

}
