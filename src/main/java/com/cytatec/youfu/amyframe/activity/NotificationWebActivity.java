/*
 * Shows a web page whose address comes from the WEB_URL intent extra, inside a WebView with
 * JavaScript and DOM storage enabled and caching turned off. Link navigation stays in the same
 * WebView, and the back button finishes the activity.
 */
package com.cytatec.youfu.amyframe.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cytatec.youfu.R;

public class NotificationWebActivity extends BaseActivity {

    WebView notif_webview;
    ImageButton web_top_back;
    TextView web_top_title;
    /**
     * Intent extra key callers use to pass the address to load.
     */
    public static final String WEB_URL = "WEB_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_web);

        String url = getIntent().getStringExtra(WEB_URL);

        notif_webview = findViewById(R.id.notif_webview);
        web_top_back = findViewById(R.id.web_top_back);
        web_top_title = findViewById(R.id.web_top_title);
        // The title is left blank; the page's own title is not copied into it.
        web_top_title.setText("");
        // Settings are applied before the client is set and the first page loads, so the first
        // load already uses them.
        setWebSetting(notif_webview);
        notif_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        web_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String localUrl = url;
        notif_webview.loadUrl("" + localUrl);
    }

    @Override
    public void handMsg(Message msg) {

    }

    public void setWebSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // 允许使用js
        webSettings.setJavaScriptEnabled(true);
        // 允许js代开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 开启database存储API功能
        webSettings.setDatabaseEnabled(true);
        // 隐藏内置控件
        webSettings.setBuiltInZoomControls(false);
        // The wide viewport together with overview mode scales the page to fit the screen width,
        // and single-column layout reflows its text.
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 清除缓存
        webView.clearCache(true);
        // 清除历史浏览记录
        webView.clearHistory();
    }

}
