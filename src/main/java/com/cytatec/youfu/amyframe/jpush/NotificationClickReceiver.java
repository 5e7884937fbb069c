/*
 * Opens a screen for a tapped push notification, chosen from its extras JSON. msgType "3" opens
 * HomeActivity and stores targetUrl in App.orderInfoUrl. Type "4" opens ChildWebViewActivity when
 * msgContent.pageType is "1", and HomeActivity otherwise. Any other type opens HomeActivity when
 * there is no targetUrl, or NotificationWebActivity when there is one. HomeActivity learns the
 * type only through App.notifycationType.
 */
package com.cytatec.youfu.amyframe.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytatec.youfu.App;
import com.cytatec.youfu.amyframe.activity.ChildWebViewActivity;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.NotificationWebActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {
    /**
     * This extra key is shared with MyReceiver, which stores the extras string under it.
     */
    public static final String NOTIFICATION_JSON = "NOTIFICATION_JSON";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(NOTIFICATION_JSON);
        clickNotifycation(context, json);
    }

    /**
     * msgType and an object-valued msgContent are required for every type. If either is missing or
     * json is not an object, the JSONException is printed and nothing opens.
     */
    public static void clickNotifycation(Context context, String json) {

        try {
            String msgType = "";
            String targetUrl = "";

            JSONObject jsonExtras = new JSONObject(json);
            msgType = jsonExtras.getString("msgType");
            // targetUrl is optional and stays "" when absent.
            try {
                targetUrl = jsonExtras.getString("targetUrl");
            } catch (Exception e) {
            }
            JSONObject jsonContent = jsonExtras.getJSONObject("msgContent");


            Intent i = null;
            if (msgType.equals("3")) { //语音报单通知
                i = new Intent(context, HomeActivity.class);
                // A receiver context has no task, so every start needs FLAG_ACTIVITY_NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.orderInfoUrl = targetUrl;
                App.notifycationType = msgType;
            } else if (msgType.equals("4")) {
                if (jsonContent.getString("pageType").equals("1")) {
                    i = new Intent(context, ChildWebViewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("where", 2016);
                    i.putExtra("JoinUrl", "" + targetUrl);
                    App.notifycationType = msgType;
                } else {
                    //默认消息通知
                    i = new Intent(context, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.notifycationType = msgType;
                }
            } else if ((targetUrl == null || targetUrl.isEmpty())) {//没有跳转链接，默认消息中心
                i = new Intent(context, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.notifycationType = msgType;
            } else {
                // For example, msgType "5" with a non-empty targetUrl lands here, and the URL is
                // passed as WEB_URL.
                i = new Intent(context, NotificationWebActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("WEB_URL", "" + targetUrl);
            }
            context.startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
