/*
 * Logs the action and the SILENT_INSTALL_RESULT code from the extras of each received broadcast;
 * getInt yields 0 when that key is absent.
 */
package com.obmelin.karaok.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class KonkaSlientInstallBroadCast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		   Log.i("Recevier1 Action", "接收到:"+intent.getAction());
		   Bundle bundle = intent.getExtras();
		   int installstatus=bundle.getInt("SILENT_INSTALL_RESULT");
		   Log.i("Recevier1 installStatus", "安装状态码:"+installstatus);
	}

}
