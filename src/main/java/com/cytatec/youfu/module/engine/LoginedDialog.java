package com.cytatec.youfu.module.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.activity.LoginIndexActivity;
import com.cytatec.youfu.amyframe.util.Utils;
import com.cytatec.youfu.common.view.dialog.AlertDialog;

/**
 * Shown when the backend says the login has expired: the saved login is cleared, and the user can
 * log in again.
 */
public class LoginedDialog {
    public static void loginedOpen(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog(activity).builder().setTitle("登录失效").setMsg("您的登录已失效，请重新登录")
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.loginOutClearData((BaseActivity) activity);
                    }
                }).setNegativeButton("取消", null).show();
    }
}
