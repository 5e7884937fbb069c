/*
 * Pushes data from native code into a WebView page by running JavaScript calls. The picture
 * senders turn a file-name-to-path map into JSON and wrap that JSON text as a quoted JavaScript
 * string literal. They then call the page function named by the caller, so the page receives a
 * string that it must parse itself. Scripts are posted to the WebView and any return value is
 * ignored.
 */
package com.cytatec.youfu.amyframe.util;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cytatec.youfu.common.utils.LogUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUtil {

    public void initWeb() {
    }

    /**
     * 向js传值时用的方法
     */
    public static void callWebMethod(final WebView webView, final String jsStr) {
        // Posting defers the evaluation to the WebView's own thread, so this method may be called
        // from a background thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(jsStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //s为返回值
                    }
                });
            }
        });

    }

    /**
     * 调用js批量传图片
     *
     * @param jsGetImgMethod js端方法名称，用于接收拍摄后的照片路径
     */
    public static <T> void sendMultiPicMethod(Map<String, T> hashMap, String jsGetImgMethod, WebView webView) {
        LogUtils.i("jsGetImgMethod = " + jsGetImgMethod);
        LogUtils.i("hashMap = " + hashMap);
        JSONArray jsonArray = new JSONArray();
        // A null or empty map sends nothing at all.
        if (hashMap != null && hashMap.size() > 0) {
            try {
                for (Map.Entry<String, T> entry : hashMap.entrySet()) {
                    JSONObject obj = new JSONObject();
                    obj.put("fileName", entry.getKey());
                    obj.put("filePath", entry.getValue());
                    jsonArray.put(obj);
                }
                // The caller's map is cleared only after the JSON is built, so a second call with
                // the same map sends nothing; a JSONException leaves the map untouched and sends
                // nothing.
                hashMap.clear();
                LogUtils.i("jsonArray =" + jsonArray.toString());

                // 以转义后的js字符串字面量传参，避免文件名中的引号破坏脚本
                String jsMethod = "javascript:" + jsGetImgMethod + "(" + JSONObject.quote(jsonArray.toString()) + ")";
                LogUtils.i("jsMethod =" + jsMethod);
                callWebMethod(webView, jsMethod);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用js单张传图片
     *
     * @param jsGetImgMethod js端方法名称，用于接收拍摄后的照片路径
     */

    public static <T> void sendSinglePicMethod(Map<String, T> hashMap, String jsGetImgMethod, WebView webView) {
        JSONObject obj = new JSONObject();
        if (hashMap != null && hashMap.size() > 0) {
            try {
                // Each entry overwrites the same two keys, so with several entries only the last
                // one iterated is sent, and the map is not cleared.
                for (Map.Entry<String, T> entry : hashMap.entrySet()) {
                    obj.put("filePath", entry.getValue());
                    obj.put("fileName", entry.getKey());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 以转义后的js字符串字面量传参，避免文件名中的引号破坏脚本
        final String jsMethod = "javascript:" + jsGetImgMethod + "(" + JSONObject.quote(obj.toString()) + ")";

        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(jsMethod, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //s为返回值
                    }
                });
            }
        });
    }

}
