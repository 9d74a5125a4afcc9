/*
 * Repoints every Constant path at the real data folder, the parent of getFilesDir, and then
 * initialises xUtils.
 */
package com.obmelin.karaok;

import android.app.Application;

import org.xutils.x;

public class MyApplication extends Application {
	// 当前 so 版本：0 未设置，100 随 APK，其余为下载的版本
	public static int so_verCode = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		Constant.setDataDir(getFilesDir().getParent());
		x.Ext.init(this);
	}
}
