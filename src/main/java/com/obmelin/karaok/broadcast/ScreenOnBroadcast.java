/*
 * Starts TestService each time this receiver gets a broadcast, whatever its action.
 */
package com.obmelin.karaok.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenOnBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("ScreenOn====linmo==guangboo======");
		context.startService(new Intent(context, TestService.class));
	}

	
}
