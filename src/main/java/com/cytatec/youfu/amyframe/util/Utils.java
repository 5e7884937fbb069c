package com.cytatec.youfu.amyframe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.cytatec.youfu.App;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.common.utils.SharedPrefManager;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.tencent.mmkv.MMKV;

public class Utils {

    /**
     * Logs the user out: forgets the user and the saved password, so the next start is logged
     * out, closes every screen and opens the login screen.
     */
    public static void loginOutClearData(BaseActivity activity) {
        App.setUser(null);
        App.setIslogined(false);
        App.setUserInfo(null);
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.removeValueForKey("user_info");
        mmkv.removeValueForKey("loginpassword");
        SharedPrefManager.getInstance().saveUserToLocal(null);
        activity.finishAllActivity();
        activity.startActivity(new Intent(activity, LoginIndexActivity.class));
    }

    /** Offers to open the system settings when the app's notifications are off. */
    public static void getNotificationPermissionStatus(final Activity activity) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        new AlertDialog(activity).builder().setTitle("通知权限").setMsg("通知已关闭，无法收到新订单提醒，是否去开启？")
                .setPositiveButton("去开启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** The app's version code as text, or "-1" when it can't be read. */
    public static String getAppVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "-1";
        }
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Lets the user choose the map app to navigate with. */
    public static void showMapDialog(Activity activity, View.OnClickListener baidu, View.OnClickListener gaode) {
        new AlertDialog(activity).builder().setTitle("选择地图")
                .setNegativeButton("百度地图", baidu).setPositiveButton("高德地图", gaode).show();
    }
}
