/*
 * Logs every key and value in the extras of a received broadcast. For a curVolume key, once
 * firstBoot is set, it pushes the current STREAM_MUSIC level to PlayAidlService.audiosetvolume
 * with first argument 2.
 */
package com.obmelin.karaok.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;

import java.util.Iterator;
import java.util.Set;

public class Q3VolBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Set<String> key_set = bundle.keySet();

		Iterator<String> iterator = key_set.iterator();
		while (iterator.hasNext()){
			String key = iterator.next();
			Object value = bundle.get(key);
			Log.i("receivervol==","key:"+key+" value:"+value);
			LogHttpUtil.writeLog("key:"+key+" value:"+value);
			// The curVolume value itself is only logged; the level forwarded is read from
			// AudioManager, not taken from the extra.
			if(TextUtils.equals("curVolume", key)){
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// 当前的媒体音量
				int currentVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				Log.i("AudioManagervol==","key:"+key+" value:"+value);
				LogHttpUtil.writeLog("key:"+key+" value:"+value);
				if(PlayAidlService.firstBoot){
					PlayAidlService.audiosetvolume(2, currentVolume);
				}

			}
		}
	}
}
