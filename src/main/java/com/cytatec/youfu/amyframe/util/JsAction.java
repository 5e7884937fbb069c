/*
 * Bridges a WebView page and the native screen in both directions. The page's JavaScript calls the
 * @JavascriptInterface methods, which forward to the JsActionInterface given to the constructor.
 * getImageUrl and workOrderTemplate first move to the activity's UI thread. In workOrderTemplate,
 * the first argument is a command string matched by substring in a fixed order, often followed by
 * a JSON payload, and the second argument carries a name. The static send methods go the other
 * way: they turn a map or string into one quoted JSON string and post a JavaScript call to the
 * WebView's thread.
 */
package com.cytatec.youfu.amyframe.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.entity.WebTitleBarObj;
import com.cytatec.youfu.amyframe.interf.JsActionInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsAction {
    private static ArrayList<String> mSelectPath;

    /**
     * Receives every action the page triggers through this bridge.
     */
    JsActionInterface jsActionInterface;
    /**
     * Used to reach the UI thread and, in one branch, to show a toast; that branch casts it to
     * BaseActivity.
     */
    Activity context;

    public JsAction(JsActionInterface i, Activity activity) {
        jsActionInterface = i;
        context = activity;
    }

    //返回Activity
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void back(String args[]) {
        // Concatenating the array prints its identity, not its elements.
        Log.d("webJsBack() ", "webJsBack() updataMultiPic " + "back " + args);
        jsActionInterface.webJsBack();
    }

    //登陆
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void login(String args[]) {
        // Forwards to webJsBack, the same callback as back, not to jsActionInterface.login.
        jsActionInterface.webJsBack();
    }

    //网页传回单张图片地址
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getImageUrl(final String args[]) {
        // The page calls in on the WebView's JavaBridge thread; the screens' answers touch views.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onGetImageUrl(args);
            }
        });
    }

    /**
     * args[0] is ignored and args[1] is the picture address. With fewer than two elements, or an
     * empty or null address, nothing is called.
     */
    private void onGetImageUrl(String args[]) {
        if (args.length > 1) {
            String picUrl = args[1];
            if (picUrl != null && !picUrl.isEmpty()) {
                jsActionInterface.updataSinglePic(picUrl);
            }
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void workOrderTemplate(final String args[]) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onWorkOrderTemplate(args);
            }
        });
    }

    private void onWorkOrderTemplate(String args[]) {
        Log.d("webJsBack() ", "webJsBack() updataMultiPic " + "workOrderTemplate " + JSON.toJSONString(args));
        // An empty argument array does nothing.
        if (args.length > 0) {
            String message = args[0];
            // Commands are found with contains, not startsWith, so the order of these tests
            // decides ties. For example, "automaticLogon" is tested before the looser "login"
            // check further down.
            if (message != null && message.contains("joinMemToPayBond_")) {
                jsActionInterface.toPay("5");
            } else if (message != null && message.contains("logout_")) {
                jsActionInterface.logout();
            } else if (message != null && message.contains("jumpPoolOrderDetail_")) {
                // replace strips every occurrence of the prefix. The rest must be JSON such as
                // {"pageUrl":"..."}, and if parsing or the key fails, nothing is called.
                String pageUrl = message.replace("jumpPoolOrderDetail_", "");
                try {
                    JSONObject jsStr = new JSONObject(pageUrl);
                    pageUrl = jsStr.getString("pageUrl");
                    jsActionInterface.jumpPoolOrderDetail(pageUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (message != null && message.contains("exitApp_")) {
                jsActionInterface.exitApp();
            }  else if (message != null && message.contains("jumpPersonal_")) { //跳转到个人中心
                jsActionInterface.jumpPersonal();
            }else if (message != null && message.contains("callPhone_")) {
                // Everything after the prefix is passed on as the phone number, unchecked.
                String phone = message.replace("callPhone_", "");
                jsActionInterface.callPhone(phone);
            } else if (message != null && message.contains("jsApi_")) {//设置标题栏
                message = message.replace("jsApi_", "");
                // The remainder is parsed by Gson. A malformed payload throws JsonSyntaxException,
                // which is not caught here.
                WebTitleBarObj webTitleBarObj = new Gson().fromJson(message, WebTitleBarObj.class);
                jsActionInterface.topBarAction(webTitleBarObj);
            } else if (message != null && message.contains("orderMap_")) { //跳转地图
                message = message.replace("orderMap_", "");
                try {
                    JSONObject jsStr = new JSONObject(message);
                    // Both trackType and acceptRange must be present. If either is missing or the
                    // JSON is malformed, the map opens with false and two empty strings.
                    String trackType = jsStr.getString("trackType");
                    String acceptRange = jsStr.getString("acceptRange");
                    jsActionInterface.jumpOrderMap(true, trackType, acceptRange);
                } catch (JSONException e) {
                    jsActionInterface.jumpOrderMap(false, "", "");
                    e.printStackTrace();
                }
            } else if (message != null && message.contains("mapPath_")) { //跳转地图
                message = message.replace("mapPath_", "");
                try {
                    JSONObject jsStr = new JSONObject(message);
                    // The JSON keys "lan" and "lon" carry latitude and longitude as strings. On
                    // failure the map is told false with two empty strings.
                    String serverLatItude = jsStr.getString("lan");
                    String serverLongItude = jsStr.getString("lon");
                    jsActionInterface.jumpMapPath(true, serverLatItude, serverLongItude);
                } catch (JSONException e) {
                    jsActionInterface.jumpMapPath(false, "", "");
                    e.printStackTrace();
                }
            } else if (message != null && message.contains("automaticLogon")) {//如果扫码登录成功,页面跳转回APP桌面
                message = message.replace("automaticLogon", "");
                WebTitleBarObj webTitleBarObj = new Gson().fromJson(message, WebTitleBarObj.class);
                jsActionInterface.automaticLogon();
            } else if (message != null && message.contains("getScanCode_")) {//扫码登录
                message = message.replace("getScanCode_", "");
                jsActionInterface.getScanCode();
            } else if (message != null && message.contains("login")) {//登录
                jsActionInterface.login();
            } else if (message != null && message.contains("connectSever")) {
                jsActionInterface.connectSever();
            } else if (message != null && message.contains("alipay")) {
                // The whole message is parsed as JSON by fastjson, and its "responseBoby" value
                // becomes the order id. A message without a second argument is ignored.
                if (args.length > 1) {
                    String name = args[1];
                    String orderId = JSON.parseObject(message).getString("responseBoby");
                    jsActionInterface.aliPayer(orderId, name);
                }
            } else {
                // Unmatched commands need a name in args[1]. "getLocation_" must match exactly,
                // unlike the other commands. Photo requests go to updataMultiPic, and anything
                // else goes to shareAction. With one argument, a toast is shown instead.
                if (args.length > 1) {
                    String name = args[1];
                    if (message != null && message.equals("getLocation_")) {
                        jsActionInterface.jumpSignIn(name);
                    } else if (message != null && (message.contains("getUploadPhoto") || message.contains("getImageUrls"))) {
                        jsActionInterface.updataMultiPic(message, name);
                    }  else {
                        jsActionInterface.shareAction(message);
                    }

                } else {
                    ((BaseActivity) context).toast("链接异常");
                }
            }
        }
    }

    //发送方法到Web
    public static <T> void sendWebMethod(Map<String, T> map, final String method, final WebView webView) {
        // Entries are copied into one JSON object and the caller's map is then cleared. A null or
        // empty map sends nothing.
        JSONObject jsonObj = new JSONObject();
        if (map != null && map.size() > 0) {
            try {
                for (Map.Entry<String, T> entry : map.entrySet()) {
                    jsonObj.put(entry.getKey(), entry.getValue());
                }
                map.clear();
                // The object is quoted as a JavaScript string literal, so the page receives text,
                // not an object. Example: {a:1} with method "f" becomes f("{\"a\":1}").
                final String methodLine = "javascript:" + method + "(" + JSONObject.quote(jsonObj.toString()) + ")";
                // evaluateJavascript must run on the WebView's thread, so the call is posted and
                // may run after this method returns.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(methodLine, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                });

            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //发送方法到Web
    public static <T> void sendWebMethod(String map, final String method, final WebView webView) {
        JSONObject jsonObj = new JSONObject();
        try {
            String string = map;
            // The string is quoted as given, with no JSON conversion, so the page receives exactly
            // this text.
            final String methodLine = "javascript:" + method + "(" + JSONObject.quote(string) + ")";
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(methodLine, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送图片方法到Web
    public static <T> void sendMultiPicMethod(Map<String, T> map, final String method, final WebView webView) {
        // Each entry becomes {"fileName": key, "filePath": value} in a JSON array. The array
        // follows the map's iteration order, and the map is cleared afterwards.
        JSONArray jsonArray = new JSONArray();
        if (map != null && map.size()> 0) {
            try {
                for (Map.Entry<String, T> entry : map.entrySet()) {
                    JSONObject jsonObject=new JSONObject();
                    String key = entry.getKey();
                    T value = entry.getValue();
                    jsonObject.put("fileName",key);
                    jsonObject.put("filePath",value);
                    jsonArray.put(jsonObject);
                }
                map.clear();
                // Like the map overload, this sends the array as a quoted string, which the page
                // must parse itself.
                final String methodLine = "javascript:" + method + "(" + JSONObject.quote(jsonArray.toString()) + ")";
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(methodLine, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                });

            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
