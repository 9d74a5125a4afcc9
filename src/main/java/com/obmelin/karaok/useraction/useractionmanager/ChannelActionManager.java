/*
 * Reads the CHANNEL meta-data from the app's manifest entry and passes it to
 * UserAcionManager.sendTVChannelName.
 */
package com.obmelin.karaok.useraction.useractionmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 上报渠道名：取 AndroidManifest 中 application 的 meta-data "CHANNEL"
 */
public class ChannelActionManager {
	private static ChannelActionManager mChannelActionManager = new ChannelActionManager();

	public static ChannelActionManager getInstance() {
		return mChannelActionManager;
	}

	public void getChannel(Context context) {
		// Stays null when the lookup throws, when there is no meta-data bundle, or when CHANNEL is
		// absent, and that null is still sent.
		String channelName = null;
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				channelName = metaData.getString("CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		UserAcionManager.getInstance().sendTVChannelName(channelName);
	}
}
