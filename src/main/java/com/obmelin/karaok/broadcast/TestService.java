package com.obmelin.karaok.broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obmelin.karaok.utils.LogHttpUtil;

/**
 * Started by ScreenOnBroadcast on each screen-on; it only logs the start.
 */
public class TestService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("TestService====onStartCommand======");
		LogHttpUtil.writeLog("TestService====onStartCommand======");
		return START_NOT_STICKY;
	}
}
