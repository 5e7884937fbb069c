/*
 * Receives JPush broadcasts and acts according to the intent action. A custom message is parsed
 * from its extras JSON. A type "3" message starts OpenVoiceService if the user's voice switch is
 * on. When App counts no activities, a local notification is posted, and tapping it is routed to
 * NotificationClickReceiver. An opened JPush notification skips all of that and goes straight to
 * the same click routine, so both paths end in NotificationClickReceiver.clickNotifycation with
 * the raw extras string. The title, content and extras fields are rewritten on every broadcast.
 */
package com.cytatec.youfu.amyframe.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.service.OpenVoiceService;
import com.cytatec.youfu.common.utils.SharedPrefManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    /**
     * These three fields are overwritten at the start of every onReceive call. Only extras is read
     * afterwards, by the opened-notification branch.
     */
    String title = "";
    String content = "";
    String extras = "";
    /**
     * Every posted notification uses this fixed id, so each new one replaces the last instead of
     * stacking.
     */
    public static final int notifi_id = 1;

    /**
     * Any exception during dispatch is printed and the broadcast is dropped. This includes a
     * missing extras bundle, which fails at the first getString call.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();

            title = bundle.getString("cn.jpush.android.TITLE");
            content = bundle.getString("cn.jpush.android.MESSAGE");
            extras = bundle.getString("cn.jpush.android.EXTRA");
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                bundle.getString("cn.jpush.android.REGISTRATION_ID");
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // The extras JSON is passed on unchanged. Its msgType, msgContent and targetUrl
                // decide which screen opens.
                clickNotifycation(context, extras);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This is static so that both receivers share one routing implementation.
     */
    public static void clickNotifycation(Context context, String message) {
        NotificationClickReceiver.clickNotifycation(context, message);
    }

    /**
     * Reads the title, content, notification id and extras from the bundle. It may start the voice
     * service, and it posts a local notification only when no activity is counted.
     */
    private void processCustomMessage(Context context, Bundle bundle) {

        String title = bundle.getString("cn.jpush.android.TITLE");
        String content = bundle.getString("cn.jpush.android.MESSAGE");
        bundle.getInt("cn.jpush.android.ALERT_TYPE");

        int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        String msg = bundle.getString("cn.jpush.android.EXTRA");

        String msgType = "";
        String msgContent = "";
        String targetUrl = "";
        // The three getString calls run in order and stop at the first missing key. For example,
        // extras with msgType "3" and msgContent but no targetUrl keep both earlier values, so the
        // voice path can still run. A missing msgType leaves all three empty.
        try {
            JSONObject jsonExtras = new JSONObject(msg);
            msgType = jsonExtras.getString("msgType");
            msgContent = jsonExtras.getString("msgContent");
            targetUrl = jsonExtras.getString("targetUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //语音开单通知处理
        if (msgType.equals("3")) {
            //使用用户的开单语音开关状态
            if (SharedPrefManager.getInstance().getVoiceSwitchStatus()) {
                isVoiceNotification(context, msgType, msgContent, targetUrl);
            }
        }

        // The local notification is posted only while App reports zero activities. Otherwise the
        // message produces no notification.
        if (App.getActivityAount() == 0) {
            Notification.Builder builder = getNotificationBuilder(context, title, content, msg, notificationId);
            Notification notification = builder.build();
            // notificationId is not the notify id here. It only becomes the PendingIntent request
            // code.
            App.app.getNotificationManager().notify(notifi_id, notification);

        }

    }

    //判断是否属于语音开单通知
    public void isVoiceNotification(Context context, String msgType, String msgContent, String targetUrl) {
        // msgContent is itself a JSON string. orderNo is read only to require it: if it or any of
        // the other three keys is missing, getString throws and the service is not started.
        try {
            if (msgType.equals("3")) {
                JSONObject jsonobject = new JSONObject(msgContent);
                String voiceCode = jsonobject.getString("voiceCode");
                String expiresTime = jsonobject.getString("expiresTime");
                String msgId = jsonobject.getString("msgId");
                jsonobject.getString("orderNo");
                Intent intent = new Intent(context, OpenVoiceService.class);
                intent.putExtra("voiceCode", voiceCode);
                intent.putExtra("expiresTime", expiresTime);
                intent.putExtra("msgId", msgId);
                context.startService(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenating with "" turns a null title or content into the text "null". Tapping the
     * notification broadcasts the raw extras string to NotificationClickReceiver.
     */
    private Notification.Builder getNotificationBuilder(Context context, String title, String content, String msg, int notificationId) {

        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle("" + title)
                .setContentText("" + content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLights(Color.RED, 3000, 3000);//设置LED灯的样式，第一个是颜色，第二个是打开的时间，第三个是关闭的时间

        // Android 8.0 and later require a channel id. The channel is registered under the same id
        // on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("youfu_channel_id");
            NotificationChannel channel = new NotificationChannel("youfu_channel_id", "youfu_channel_name", NotificationManager.IMPORTANCE_HIGH);
            channel.setBypassDnd(true);//设置可以绕过请勿打扰模式
            channel.canBypassDnd();
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏界面上不显示通知内容
            channel.shouldShowLights();//是否会闪光
            channel.enableLights(true);//开启闪光
            channel.canShowBadge();//桌面launcher消息角标
            channel.enableVibration(true);//允许震动
            channel.getAudioAttributes();//获取系统通知响铃声音配置
            channel.getGroup();//获取通知渠道组
            App.app.getNotificationManager().createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, NotificationClickReceiver.class);//弹框点击事件发送到Receiver中
        intent.putExtra(NotificationClickReceiver.NOTIFICATION_JSON, msg);
        // The notification id is used as the request code. With FLAG_UPDATE_CURRENT, a pending
        // intent with the same code and intent is reused, and its extra is replaced by the newest
        // msg.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder;
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes each extra on its own line. The notification id is read as an int and the
        // connection change as a boolean. EXTRA is expanded to one line per JSON key; an empty
        // EXTRA is skipped, and one that fails to parse adds nothing.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
