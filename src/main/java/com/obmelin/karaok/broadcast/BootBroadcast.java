/*
 * Stores the context in PlayAidlService.mContext, marks isBoot and resets the isAudioDestroy
 * preference to false. It then starts bootService and the UserActionService action restricted to
 * this package, tagging that intent with a boot extra.
 */
package com.obmelin.karaok.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

public class BootBroadcast extends BroadcastReceiver {

	/**
	 * Static, and null until a boot broadcast has been received by this process.
	 */
	public static String isBoot;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("boot====linmo==guangboo======");
		LogHttpUtil.writeLog("boot====linmo==guangboo======");
		PlayAidlService.mContext=context;
		isBoot="收到";
		SharedPreferencesUtils.setParam(context, "isAudioDestroy", false);
		context.startService(new Intent(context, bootService.class));

		Intent mIntent = new Intent("com.obmelin.useractionmanager.UserActionService");
		mIntent.setPackage("com.obmelin.karaok");
		mIntent.putExtra("boot", "boot");
		context.startService(mIntent);

		
	}
	
}
