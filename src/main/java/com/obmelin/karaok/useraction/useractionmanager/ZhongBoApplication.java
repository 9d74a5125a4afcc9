/*
 * Application subclass that stores itself statically in onCreate, so getInstance returns the
 * running application, or null before then.
 */
package com.obmelin.karaok.useraction.useractionmanager;

import android.app.Activity;
import android.app.Application;

public class ZhongBoApplication extends Application {

	public static Activity mcontext;
	
	private static ZhongBoApplication instance;

	/**
	 * 获得当前app运行的AppContext
	 */
	public static ZhongBoApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

}
