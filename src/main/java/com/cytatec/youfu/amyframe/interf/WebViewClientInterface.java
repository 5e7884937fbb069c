/*
 * Three no-argument callbacks for HTTP, general and SSL page-load errors, each letting the
 * implementer switch its view.
 */
package com.cytatec.youfu.amyframe.interf;

/**
 * WebView链接地址错误监听
 */

public interface WebViewClientInterface {

	void onHttpErrorChangeView();

	void onErrorChangeView();

	void onSslErrorChangeView();

}
