/*
 * Receives broadcasts and starts LocationUpService each time, ignoring the action and extras of
 * the intent it gets.
 */
package com.cytatec.youfu.amyframe.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定位提醒广播
 */

public class AlarmLocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intent2 = new Intent(context, LocationUpService.class);
		// If the service is already running, this delivers another onStartCommand to it rather
		// than creating a second instance.
		context.startService(intent2);
	}
}
