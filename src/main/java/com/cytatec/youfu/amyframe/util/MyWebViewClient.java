/*
 * Keeps navigation inside the WebView and reports failures to a WebViewClientInterface. Clicked
 * links are loaded into the same view, and addresses starting with "tel" are swallowed. An SSL
 * error cancels the load. A failed main-frame load, or a main-frame 404 or 500, blanks the page
 * and tells the interface to switch views. Failures of styles, scripts, images and tel links are
 * ignored.
 */
package com.cytatec.youfu.amyframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytatec.youfu.amyframe.interf.WebViewClientInterface;
import com.cytatec.youfu.common.utils.LogUtils;

public class MyWebViewClient extends WebViewClient {
    Context context;
    /**
     * Told when the page should be replaced by an error view.
     */
    WebViewClientInterface webViewClientInterface;

    public MyWebViewClient(Context context, WebViewClientInterface i) {
        super();
        this.context = context;
        webViewClientInterface = i;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.i("onPageStarted - url = " + url);
        //开始跳转
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.i("onPageFinished - url = " + url);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.i("shouldOverrideUrlLoading1 - url = " + url);
        // startsWith("tel") matches any address beginning with those letters. Returning true stops
        // the load without placing a call.
        if (url.startsWith("tel")) {
            return true;
        }
        // The load is done by hand and true is returned, so the link never leaves this WebView for
        // an external browser.
        view.loadUrl(url);//该方法使WebView访问的URL不跳转到其他浏览器，在当前WebView上跳转新的URL
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url;
        // On Lollipop and later the address comes from request.getUrl(). Otherwise
        // request.toString() is used as the address.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = request.getUrl().toString();
        }
        else {
            url = request.toString();
        }
        LogUtils.i("shouldOverrideUrlLoading2 - url = " + url);
        if (url.startsWith("tel")) {
            return true;
        }
        view.loadUrl(url);//该方法使WebView访问的URL不跳转到其他浏览器，在当前WebView上跳转新的URL
        return true;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The view is switched before cancelling. cancel() stops the page from loading over the
        // failed certificate check.
        webViewClientInterface.onErrorChangeView();
        sslErrorHandler.cancel();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        String failingUrl = request.getUrl().toString();
        // Errors for tel addresses are ignored.
        if (failingUrl.startsWith("tel:") || failingUrl.contains("tel:")) {
            //android 电话协议
        } else if (request.isForMainFrame()) {
            // Loading about:blank first hides WebView's own error page before the app's error view
            // is shown.
            view.loadUrl("about:blank");
            webViewClientInterface.onErrorChangeView();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        String failingUrl = request.getUrl().toString();
        // These are substring tests, so ".js" also matches addresses containing ".json" or ".jsp",
        // and such HTTP errors are skipped as well.
        if (failingUrl.contains(".css") || failingUrl.contains(".js") || failingUrl.contains(".gif") ||
                failingUrl.contains(".png") || failingUrl.contains(".jpeg") || failingUrl.contains(".jpg") ||
                failingUrl.contains(".ico") || failingUrl.contains(".bmp") || failingUrl.contains("tel:")) {
            return;
        }
        int code = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            code = errorResponse.getStatusCode();
        }
        // Only 404 and 500 act. Other codes, such as 403 or 502, leave the page as it is. The
        // main-frame check keeps failed subresources from blanking the page.
        if (404 == code || 500 == code) {
            if (request.isForMainFrame()) {
                view.loadUrl("about:blank");
                // This calls the HTTP-error callback, which is separate from the one used for load
                // and SSL errors.
                webViewClientInterface.onHttpErrorChangeView();
            }
        }
    }

}
