/*
 * Plays one of seven bundled voice clips when started with an unexpired request, then reports the
 * outcome. onStartCommand reads voiceCode, expiresTime and msgId from the intent and maps the code
 * to a raw resource through getMp3FileName. It plays that resource from the SoundPool built in
 * onCreate, then calls Api_upVoiceResult with 2 when within the expiry time or 3 when not.
 */
package com.cytatec.youfu.amyframe.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.cytatec.youfu.App;
import com.cytatec.youfu.R;
import com.cytatec.youfu.module.ui.home.net.IndexNet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 打开语音音乐
 */

public class OpenVoiceService extends Service {

	SoundPool soundPool;
	// Maps a raw resource id to its loaded sound id, so each resource is loaded once.
	private final SparseIntArray loadedSounds = new SparseIntArray();
	@Override
	public void onCreate() {
		super.onCreate();
		// Allows up to 100 simultaneous streams on the music stream.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 5);
	}
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		String voiceCode = null,expiresTime = null,msgId = null;
		if(intent != null){
			voiceCode = intent.getStringExtra("voiceCode");
			expiresTime = intent.getStringExtra("expiresTime");
			msgId = intent.getStringExtra("msgId");
		}
		// expiresTime is compared as epoch milliseconds and must be numeric, since Long.parseLong
		// throws otherwise; a missing intent or expiry takes the 3 branch.
		if(expiresTime != null && (System.currentTimeMillis() <= Long.parseLong(""+expiresTime))){
			// A first request for a clip only loads it, and this listener plays it once loading
			// finishes; later requests play the cached id directly.
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
					soundPool.play(soundId,1,1,1,0,1);
				}
			});
			int voiceRes = getMp3FileName(voiceCode);
			if(voiceRes != 0){
				// SparseIntArray.get returns 0 for an absent key, so 0 here means the clip has not
				// been loaded yet.
				int loadedId = loadedSounds.get(voiceRes);
				if(loadedId != 0){
					soundPool.play(loadedId,1,1,1,0,1);
				}else{
					loadedSounds.put(voiceRes, soundPool.load(this, voiceRes, 1));
				}
			}
			// Reports 2 even when the code maps to no clip.
			Api_upVoiceResult(msgId,"2",""+ App.getUserKey());
		}else{
			Api_upVoiceResult(msgId,"3",""+ App.getUserKey());
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			soundPool.release();
		}catch (Exception e){

		}
	}

	/**
	 * 获取音乐id
	 * @param voiceCode
	 * @return
	 */
	public int getMp3FileName(String voiceCode) {
		// voiceCode must be non-null; only "1" to "7" map to clips, and anything else gives 0,
		// which the caller treats as nothing to play.
		if (voiceCode.equals("1")) {
			return R.raw.voice1;
		} else if (voiceCode.equals("2")) {
			return R.raw.voice2;
		} else if (voiceCode.equals("3")) {
			return R.raw.voice3;
		} else if (voiceCode.equals("4")) {
			return R.raw.voice4;
		} else if (voiceCode.equals("5")) {
			return R.raw.voice5;
		} else if (voiceCode.equals("6")) {
			return R.raw.voice6;
		} else if (voiceCode.equals("7")) {
			return R.raw.voice7;
		}
		return 0;
	}

	/**
	 * 通知播放结果
	 * @param msgId
	 * @param result
	 * @param userKey
	 */
	private void Api_upVoiceResult(String msgId, String result, String userKey) {
		// userKey arrives as "" + App.getUserKey(), so a null key becomes the text null and still
		// passes this check; the response and any failure are ignored.
		if(!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(result) && !TextUtils.isEmpty(userKey)){
			IndexNet.Api_upVoiceResult(msgId, result, userKey, new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {

				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

				}
			});
		}
	}

}
