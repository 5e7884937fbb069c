/*
 * Full-screen alarm prompt started by the alarm receiver. It reads a message and a flag from its
 * intent, starts a looping sound for flag 1 or 2 and a repeating vibration for flag 0 or 2, then
 * shows a dialog. Either dialog button stops whatever was started and finishes the activity.
 * onDestroy also releases the player and cancels vibration, covering exits that bypass the dialog.
 */
package com.cytatec.youfu.module.alarm;

import android.app.Activity;
import android.app.Service;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.cytatec.youfu.R;

public class ClockAlarmActivity extends Activity {

	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_alarm);
		String msg = getIntent().getStringExtra("msg");
		// A missing flag defaults to 0, which means vibration only.
		int flag = getIntent().getIntExtra("flag", 0);
		showDialogInBroadcastReceiver(msg, flag);
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		super.onDestroy();
	}

	private void showDialogInBroadcastReceiver(String msg, final int flag) {
		if(flag==1||flag==2){
			mediaPlayer = MediaPlayer.create(ClockAlarmActivity.this, R.raw.in_call_alarm);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
		
		if(flag==0||flag==2){
			vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			// The pattern alternates off and on durations in milliseconds; repeat index 0 restarts
			// it from the beginning until cancel is called.
			vibrator.vibrate(new long[] { 100, 10, 100, 600 }, 0);
		}

		
		final SimpleDialog dialog = new SimpleDialog(ClockAlarmActivity.this, R.style.Theme_dialog);
		dialog.show();
		dialog.setTitle("闹钟提醒");
		dialog.setMessage(msg);
		
		dialog.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog.bt_confirm == v || dialog.bt_cancel == v) {
					if(flag==1||flag==2){
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					}
					
					if(flag==0||flag==2){
						vibrator.cancel();
					}
					dialog.dismiss();
					finish();
				}
			}
		});
	}
}
