/*
 * Gives every screen a shared base. It registers the screen with AppManager for the screen's
 * lifetime and funnels messages posted from any thread into handMsg on the main thread. It also
 * lets any thread show toasts and one reusable progress dialog. Further helpers sign the user in,
 * report the push device id and request the standard permission set.
 */
package com.cytatec.youfu.amyframe.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cytatec.libbase.permission.PermissionListener;
import com.cytatec.libbase.permission.PermissionUtil;
import com.cytatec.youfu.App;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.module.base.AppManager;
import com.cytatec.youfu.module.entry.User;
import com.cytatec.youfu.module.ui.loginauth.net.LoginNet;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Every screen's base: network callbacks post message codes to {@link #handler}, and the screen
 * does its work in {@link #handMsg(Message)} on the main thread.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * The set requestPermission asks for. It is a public, non-final field, so a subclass can
     * replace it before that call.
     */
    public String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Bound to the main looper, so handleMessage runs on the main thread whatever thread sends the
     * message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handMsg(msg);
        }
    };

    private ProgressDialog progressDialog;

    /**
     * Does nothing here; a screen overrides it to act on its own message codes.
     */
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so finishAllActivity reaches every screen
        // still alive.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so that handMsg does not run on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Called on the main thread, so runOnUiThread dismisses the dialog at once, before the
        // window goes away.
        closeProgressDialog();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(final String msg, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing screen is skipped, so no dialog is left showing as its window goes
                // away.
                if (isFinishing()) {
                    return;
                }
                // One dialog per screen: a second call updates its text and cancelable flag
                // instead of stacking another dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                }
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(cancelable);
                progressDialog.show();
            }
        });
    }

    /** The same dialog; several loads may share it while a page loads its parts. */
    public void showProgressMultiDialog(String msg, boolean cancelable) {
        showProgressDialog(msg, cancelable);
    }

    /** Safe from any thread. */
    public void closeProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void finishActivity() {
        finish();
    }

    public void finishAllActivity() {
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * Tells the backend about this device's push id: "1" signed in, "2" signing out, "3" not
     * signed in.
     */
    public void bindDeviceId(String type) {
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // The same endpoint serves all three types. The callback runs off the main thread and only
        // logs.
        LoginNet.api_unbindDeviceId(deviceId, type, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i("bindDeviceId failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the body can be read only once.
                LogUtils.i("bindDeviceId: " + response.body().string());
            }
        });
    }

    /** Signs the user in and opens the home screen. */
    public void goToMain(Activity activity, User user) {
        // A null user opens the home screen without changing the sign-in state.
        if (user != null) {
            App.setUser(user);
            App.setIslogined(true);
            // Saved under the key App.onCreate reads, so the user is restored when the process
            // starts again.
            MMKV.defaultMMKV().encode("user_info", user);
        }
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    public void requestPermission() {
        new PermissionUtil(this).requestPermissions(permissions, new PermissionListener() {
            // Nothing is done when all the permissions are held. Refusals below are only logged,
            // and no rationale is shown.
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                LogUtils.i("permissions denied: " + deniedPermissions);
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermissions) {
                LogUtils.i("permissions to explain: " + deniedPermissions);
            }
        });
    }
}
