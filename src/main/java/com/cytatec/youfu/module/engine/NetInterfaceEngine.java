/*
 * Uses one OkHttpClient for every call, with a 15-second connect and a 30-second read timeout.
 * Each method enqueues its request and returns at once. The callback runs on an OkHttp thread, so
 * UI work in it must move to the main thread.
 */
package com.cytatec.youfu.module.engine;

import android.content.Context;

import com.cytatec.youfu.common.utils.LogUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the app's requests to its backend; replies arrive on OkHttp's threads.
 */
public class NetInterfaceEngine {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void sendhttpBase(RequestBody body, String url, Callback callback) {
        LogUtils.i("POST " + url);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    /** Uploads one image as the multipart field "file", with the image's address as "imgURL". */
    public static void startUploadImage(Context context, String name, String imgURL, File file, String url, Callback callback) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imgURL", imgURL)
                .addFormDataPart("file", name.isEmpty() ? file.getName() : name,
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        sendhttpBase(body, url, callback);
    }

    public static void startDownloadClick(String apkUrl, Callback callback) {
        // A plain GET on the shared client, so the same timeouts apply to downloads.
        client.newCall(new Request.Builder().url(apkUrl).build()).enqueue(callback);
    }
}
