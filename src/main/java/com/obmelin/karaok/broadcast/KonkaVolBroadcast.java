/*
 * On a media volume change, reads the current STREAM_MUSIC level. For listed device models, and
 * only after PlayAidlService.firstBoot is set, it passes that level to
 * PlayAidlService.audiosetvolume with first argument 2.
 */
package com.obmelin.karaok.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.karaok.Constant;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;

public class KonkaVolBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(intent.getAction());
			// Any other action is only printed.
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				
				// The level is read from AudioManager rather than from the intent extras, so it is
				// the stream's level at the moment of receipt.
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// 当前的媒体音量
				int currentVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
						
				Log.i("konkaVolBroadcast==", currentVolume+"");
				LogHttpUtil.writeLog("konkaVolBroadcast=="+currentVolume);
				// The volume is forwarded only when deviceMode_so equals one of the twelve
				// constants HS_1 to HS_12; for any other model it is only logged.
				if(TextUtils.equals(Constant.HS_1, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_2, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_3, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_4, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_5, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_6, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_7, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_8, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_9, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_10, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_11, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_12, PlayAidlService.deviceMode_so)
						){
					// Volume changes that arrive before firstBoot is set are logged but not
					// forwarded.
					if(PlayAidlService.firstBoot){
						PlayAidlService.audiosetvolume(2, currentVolume);
					}
				}
				
			}
		}
}
