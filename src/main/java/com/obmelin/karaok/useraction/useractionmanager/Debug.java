package com.obmelin.karaok.useraction.useractionmanager;

import android.util.Log;

/**
 * Writes a message to Android's error log under the given tag.
 */
public class Debug {

	public static void loge(String tag, String msg) {
		Log.e(tag, msg);
	}
}
