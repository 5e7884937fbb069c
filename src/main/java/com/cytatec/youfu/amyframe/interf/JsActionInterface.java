/*
 * Contract of callbacks for requests that originate in page script, covering title bar, payment,
 * picture upload, sharing, maps, calls, sign-in, login, logout and app exit; none returns a value,
 * and the interface keeps no state or call order.
 */
package com.cytatec.youfu.amyframe.interf;

import com.cytatec.youfu.amyframe.entity.WebTitleBarObj;

public interface JsActionInterface {

	void topBarAction(WebTitleBarObj webTitleBarObj);

	void toPay(String payObj);

	void updataSinglePic(String picKey);

	void updataMultiPic(String picKey, String picLim);

	void shareAction(String shareObj);

	/**
	 * jumpOrderMap and jumpMapPath share one signature, with coordinates passed as strings rather
	 * than numbers.
	 */
	void jumpOrderMap(boolean orderType, String latitude, String longitude);

	void jumpMapPath(boolean orderType, String latitude, String longitude);

	void jumpPoolOrderDetail(String taskNum);


	void callPhone(String phoneNumber);

	void jumpSignIn(String orderId);

	void logout();

	void jumpPersonal();

	void login();

	void aliPayer(String s, String orderId);

	void webJsBack();

	void getScanCode();

	void connectSever();

	//自动登录
	void automaticLogon();

	//退出App程序
	void exitApp();
}
