/*
 * Handles taps on notifications posted by MyMessageReceiver. The broadcast carries the push's JSON
 * text, and clickNotifycation turns it into an activity launch. The target URL gets the current
 * user's session key appended, and msgType picks the screen. Types 3 and 4 open HomeActivity, and
 * other types open a web screen when a URL exists. For some cases the URL and type are also stored
 * in App's static fields.
 */
package com.cytatec.youfu.alipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cytatec.youfu.App;
import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.amyframe.activity.NotificationWebActivity;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_JSON = "NOTIFICATION_JSON";
    public static final String NOTIFICATION_NUMBER = "NOTIFICATION_NUMBER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This extra was put on the intent by MyMessageReceiver when it built the notification's
        // PendingIntent.
        String extraMap = intent.getStringExtra(NOTIFICATION_JSON);
        Log.d("FragmentEngineerWeb", "FragmentEngineerWeb 11 : "+extraMap);
        clickNotifycation(context, extraMap);
    }


    public static void clickNotifycation(Context paramActivity, String engineerStr)  {
        Log.d("HomeIndex", "HomeIndex engineerStr extra: " + engineerStr);

        Intent intent;

        JSONObject engObj = JSONObject.parseObject(engineerStr);
        String msgType = engObj.getString("msgType");
        String url ="";
        if (!TextUtils.isEmpty(engObj.getString("targetUrl"))) {
            String targetUrl = engObj.getString("targetUrl");
            // The session key is joined with & when the URL already has a query and with ?
            // otherwise. For example, "page?id=5" becomes "page?id=5&SessionKey=…" and "page"
            // becomes "page?SessionKey=…". With no targetUrl, url stays empty.
            if(!TextUtils.isEmpty(targetUrl)&&targetUrl.contains("?")){
                url = engObj.getString("targetUrl") + "&SessionKey=" +  App.getUser_2().getSessionKey();
            }else {
                url = engObj.getString("targetUrl") + "?SessionKey=" +  App.getUser_2().getSessionKey();
            }
        }
        if(msgType.equals("3")){
            intent = new Intent(paramActivity, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("where", HomeActivity.class);
            intent.putExtra("0", "0");
            intent.putExtra("SessionKey",App.getUserKey());
            // This put replaces the earlier "0" extra, so the intent carries "0" with the value
            // "1".
            intent.putExtra("0", "1");
            intent.putExtra("JoinUrl",url);
            App.orderInfoUrl = url;
            App.notifycationType = msgType;
        }
        else if (msgType.equals("4")) {

            // Here msgContent is read as a nested JSON object. MyMessageReceiver reads the same
            // field as a string and parses it.
            JSONObject params = engObj.getJSONObject("msgContent");
            if (params.getString("pageType").equals("1")) {
                intent = new Intent(paramActivity, HomeActivity.class);
                intent.putExtra("where", HomeActivity.class);
                intent.putExtra("0", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("SessionKey",App.getUserKey());
                intent.putExtra("0", "1");
                intent.putExtra("JoinUrl",url);
                App.notifycationType = msgType;
            } else {
                intent = new Intent(paramActivity, HomeActivity.class);
                App.notifycationType = msgType;
            }

        } else {
            // Other types go to the web screen only when a URL was built. Otherwise they open the
            // home screen, with the type recorded in App.
            if(url==null||url.isEmpty()){
                intent = new Intent(paramActivity, HomeActivity.class);
                App.notifycationType = msgType;
            }else {
                intent = new Intent(paramActivity, NotificationWebActivity.class);
                intent.putExtra("WEB_URL",url);
            }


        }
        // The context comes from a broadcast receiver, not an Activity, and starting an activity
        // from such a context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramActivity.startActivity(intent);
    }


}
