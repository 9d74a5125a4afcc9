/*
 * Started service that, 10 seconds after onCreate, runs the so and APK update check, but only if
 * PlayAidlService.firstBoot is false when the delay ends. Before updating it makes sure a
 * "so_vercode" preference exists and loads it into MyApplication.so_verCode. The work uses
 * PlayAidlService.mContext rather than the service's own context.
 */
package com.obmelin.karaok.broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obmelin.karaok.MyApplication;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.update.UpdateSoAndAPKUtil;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

public class bootService extends Service {
	/**
	 * The message content is ignored; onCreate only ever sends message 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!PlayAidlService.firstBoot) {
				MyApplication.so_verCode = SharedPreferencesUtils.getIntParam(PlayAidlService.mContext, "so_vercode", 0);
				// A missing value reads as the default 0, so 100 is written and read back and
				// so_verCode becomes 100 before the update; a stored nonzero value is used as it
				// is.
				if (MyApplication.so_verCode == 0) {
					SharedPreferencesUtils.setIntParam(PlayAidlService.mContext, "so_vercode", 100);
					MyApplication.so_verCode = SharedPreferencesUtils.getIntParam(PlayAidlService.mContext, "so_vercode", 0);
				}
				UpdateSoAndAPKUtil.getInstance(PlayAidlService.mContext).updateSoAndApkFile();
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients can only start this service.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("bootService====tester==guangboo======");
		LogHttpUtil.writeLog("bootService====tester==guangboo======");
		BootBroadcast.isBoot = "收到";
		System.out.println("bootService===onCreate======");
		// 延迟10秒后检查更新
		handler.sendEmptyMessageDelayed(0, 10000);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("bootService=====onDestroy======");
	}
}
