/*
 * Receives the alarm broadcast, re-arms it when the intent carries a nonzero intervalMillis, and
 * launches ClockAlarmActivity with the message and the sound or vibration flag.
 */
package com.cytatec.youfu.module.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class LoongggAlarmReceiver extends BroadcastReceiver {

	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg=intent.getStringExtra("msg");
		long intervalMillis = intent.getLongExtra("intervalMillis", 0);
		// A repeating alarm is re-armed at the current time plus the interval, passing on the
		// received intent.
		if(intervalMillis!=0){
			long triggerAtTime = System.currentTimeMillis()+intervalMillis;
			AlarmManagerUtil.setAlarmTime(context, triggerAtTime,intent);
		}
		int flag=intent.getIntExtra("soundOrVibrator", 0);
		
		Intent i = new Intent(context,ClockAlarmActivity.class);
		i.putExtra("msg", msg);
		i.putExtra("flag", flag);
		// NEW_TASK is required because a receiver's context is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i); 
		
	}
}
