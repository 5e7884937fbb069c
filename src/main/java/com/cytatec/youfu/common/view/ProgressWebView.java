package com.cytatec.youfu.common.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView that shows a progress dialog while a page loads and closes it when the page is done.
 * Its owner calls {@link #closeProgressDialog()} when it goes away so no window is left open.
 */
public class ProgressWebView extends WebView {

    private ProgressDialog progressDialog;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    closeProgressDialog();
                } else {
                    showProgressDialog(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void showProgressDialog(int progress) {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage("加载中 " + progress + "%");
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
