/*
 * Shows the forum page at NetInterface.BBS_URL in a ProgressWebView, with a back image that
 * finishes the activity. Links whose host matches the forum host load in place. Other links and
 * downloads are handed to outside apps through ACTION_VIEW. After each page finishes loading,
 * checkLogin builds a JSON profile of the current user with getJaonData and passes it to the
 * page's JavaScript checkLogin function. The page can call back into the activity through an
 * object registered as a JavaScript interface, which posts alert dialogs or toasts to the UI
 * thread. An optional "title" extra fills the header text.
 */
package com.cytatec.youfu.module.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.amyframe.activity.BaseActivity;
import com.cytatec.youfu.amyframe.util.NetInterface;
import com.cytatec.youfu.common.utils.LogUtils;
import com.cytatec.youfu.common.view.ProgressWebView;
import com.cytatec.youfu.common.view.dialog.AlertDialog;
import com.cytatec.youfu.module.entry.User;

public class ShowWebCont2Activity extends BaseActivity{

    private ImageView rl_back;

    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);


        rl_back = (ImageView) findViewById(R.id.back_last);
        webView = (ProgressWebView) findViewById(R.id.wv_show);
        // JavaScript must be on both for the javascript: call made in checkLogin and for the page
        // to reach the registered interface object.
        webView.getSettings().setJavaScriptEnabled(true); //设置使用够执行javascript脚本
        webView.getSettings().setSupportZoom(true);  //设置是否支持缩放
        webView.getSettings().setBuiltInZoomControls(false);//设置内置的缩放控件
        // A wide viewport combined with overview mode makes the page start zoomed out to the
        // screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.clearHistory();

        //阻止底层显示下载区域，点击下载链接即跳转到浏览器下载
        webView.setDownloadListener(new MyWebViewDownLoadListener());

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不使用缓存
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        // init runs after all settings and listeners are in place, so the first load already uses
        // them.
        init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Asks the WebView to close its progress dialog as the activity goes away. The null check
        // covers a destroy that happens before onCreate assigned the view.
        closeWebViewDialog();
    }

    public void closeWebViewDialog()
    {
        if (webView != null)
            webView.closeProgressDialog();
    }

    //阻止底层显示下载区域，点击下载链接即跳转到浏览器下载
    private  class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // Hands the download URL to whichever app handles ACTION_VIEW for it. If no app can
            // handle it, the exception is only logged and nothing is downloaded.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }



    @SuppressLint("JavascriptInterface")
    private void init() {
        // The intent is read only for the title extra. The URL always comes from
        // NetInterface.BBS_URL.
        Intent i=getIntent();
        String url=NetInterface.BBS_URL;
        webView.loadUrl(url);

        LogUtils.i("66666666666666 url =" + url);
        //使用WebViewClient让点击链接由自己WebView处理
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true in every case stops the WebView from navigating on its own.
                // Same-host URLs are therefore loaded again explicitly with view.loadUrl. Any
                // other URL, including one with no host such as a tel: link, is sent out as
                // ACTION_VIEW, and failure is only logged.
                if (isBbsUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This fires after every finished page, including in-site navigations, so each
                // forum page receives the login data again.
                checkLogin();
            }
        });

        TextView titleTextView = (TextView) findViewById(R.id.center_text);
        String title=i.getStringExtra("title");
        // The header is shown only for a non-empty title. Otherwise the title view keeps the
        // visibility set by the layout.
        if (!TextUtils.isEmpty(title)){
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }




        //JavaScript 调用 Java
        webView.addJavascriptInterface(getHtmlObject(), "yfandroid");

    }


    /**
     * Compares hosts without regard to case. A null URL, or one whose parsed host is null, counts
     * as off-site and returns false.
     */
    private boolean isBbsUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String bbsHost = Uri.parse(NetInterface.BBS_URL).getHost();
        return host != null && host.equalsIgnoreCase(bbsHost);
    }

    @android.webkit.JavascriptInterface
    @SuppressLint("JavascriptInterface")
    private Object getHtmlObject(){
        // Each call builds a new anonymous object. Only its @JavascriptInterface methods are
        // reachable from the page.
        Object insertObj = new Object(){

            @JavascriptInterface
            public String showMessage(String msg) {
                showAlertDialog(msg);
                return "Html call Java : " + msg;
            }

            @JavascriptInterface
            public String HtmlcallJava2(String msg) {
                showAlertDialog(msg);
                return "Html call Java : " + msg;
            }

            @JavascriptInterface
            public void checkLogin(String data) {
                // Posts the toast to the UI thread because this method is called on the bridge
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toast("checkLogin");
                    }
                });
            }

            public void JavacallHtml() {
                runOnUiThread(new Runnable() {

                    public void run() {


                    }
                });
            }

            public void JavacallHtml2() {
                runOnUiThread(new Runnable() {

                    public void run() {

                    }
                });
            }

            public String HtmlcallJava() {
                return "Html call Java";
            }
        };
        return insertObj;
    }



    /**
     * Safe to call from the JavaScript bridge thread, because the dialog is built and shown on the
     * UI thread. The single button's click handler has an empty body.
     */
    public void showAlertDialog(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog(ShowWebCont2Activity.this).builder().setMsg(msg).setNegativeButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });
    }

    public void checkLogin()
    {
        // If there is no user or building the JSON fails, json is "", and the page receives
        // checkLogin('').
        String json=getJaonData();
        LogUtils.i("44444444444 json=" + json);
        //转义反斜杠和单引号后放入 JS 单引号字符串
        webView.loadUrl("javascript: checkLogin('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')");

    }

    public String getJaonData()
    {
        // Returns "" when App.getUser_2 gives null or any step throws. Otherwise it returns a JSON
        // object with four string fields.
        User user= App.getUser_2();
        String json="";
        if (user!=null)
        {
            try {
                String user_icon="";
                // A null or empty head image falls back to a fixed default image URL.
                if (user.getHeadImg()!=null&&!user.getHeadImg().equals("")) {
                    user_icon = user.getHeadImg();
                }else {
                    user_icon="http://static.example/APP_images/head/%E9%BB%98%E8%AE%A4%E5%A4%B4%E5%83%8F@3x.png";
                }

                String iamName = user.getRealName();

                String plaintest_real_name = "";
                // Keeps the first character and masks the rest: "Tom" becomes "T**". An empty or
                // null real name is left as "".
                if (!TextUtils.isEmpty(iamName)) {
                    int length = iamName.length() ;
                    for (int i=0; i<length-1; i++){
                        plaintest_real_name = plaintest_real_name + "*";
                    }
                    plaintest_real_name = iamName.substring(0,1) + plaintest_real_name;
                }

                String real_name=plaintest_real_name;
                // A non-empty nickname replaces the masked real name. For example, real name "Tom"
                // with an empty nickname gives "T**", and nickname "tt" gives "tt".
                if (user.getNikeName()!=null&&!user.getNikeName().equals(""))
                {
                    real_name=user.getNikeName();
                }
                JSONObject object = new JSONObject();
                // The "" prefix turns a null getter result into the string "null" rather than a
                // missing key. The "nameOrEmail" key carries the mobile number.
                object.put( "nameOrEmail", ""+user.getMobile());
                object.put( "name", ""+real_name);
                object.put( "email", ""+user.getEmail());
                object.put( "headImgUrl", ""+user_icon);
                json=object.toJSONString();




            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return json;
    }


    @Override
    public void handMsg(Message msg) {

    }

}
