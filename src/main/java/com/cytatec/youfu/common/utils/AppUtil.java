package com.cytatec.youfu.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.cytatec.youfu.amyframe.util.FileUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 * Device, package and small view helpers shared by the screens.
 */
public class AppUtil {

    /**
     * The device id sent with logins and account requests: the system's ANDROID_ID, or, where the
     * system gives none, a random id made once and kept in the preferences "device".
     */
    public static String getdeviceid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).apply();
        }
        return id;
    }

    /**
     * The WebSocket payload: the map as a JSON object, values as they are.
     */
    public static String paramsToJsonStr(Map params) {
        return new JSONObject(params).toString();
    }

    /**
     * This app's package info (versionName, versionCode), or null if the system does not know it.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The local file path of a picked or cropped image.
     */
    public static String getImagePath(Context context, Uri uri) {
        return FileUtil.getPath(context, uri);
    }

    /**
     * Opens the system installer on the downloaded apk.
     */
    public static void installNew(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Whether shared (external) storage is mounted.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
