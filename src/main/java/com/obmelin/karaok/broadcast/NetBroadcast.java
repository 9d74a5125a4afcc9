/*
 * On a connectivity change, calls PlayAidlService.netConnecta if PlayAidlService.firstBoot is set
 * and Utils.isNetworkAvailable reports a network; losing the network triggers nothing.
 */
package com.obmelin.karaok.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.Utils;

public class NetBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("net====linmo==guangboo======");
		LogHttpUtil.writeLog("net====linmo==guangboo======");
		// The context is stored on every broadcast, even before firstBoot is set or for other
		// actions.
		PlayAidlService.mContext=context;
		if(PlayAidlService.firstBoot){
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if(Utils.isNetworkAvailable(context)){
					System.out.println("net connect success..");
					PlayAidlService.netConnecta();
				}
			}
		}
		
		
	}
}
