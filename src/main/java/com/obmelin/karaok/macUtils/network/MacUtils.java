/*
 * Sends the boot-up event with this device's wifi MAC and the devices listed in the ARP table.
 * getArpDevices reads the table line by line and turns each kept entry into a BootMoblieMac. A
 * read failure is logged, and whatever was collected before it is still returned.
 */
package com.obmelin.karaok.macUtils.network;

import android.content.Context;
import android.util.Log;

import com.obmelin.karaok.useraction.useractionmanager.UserAcionManager;
import com.obmelin.karaok.useraction.userUtil.BootMoblieMac;
import com.obmelin.karaok.utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 开机事件：本机 wifi mac 与同一网络中看到的设备（ARP 表）
 */
public class MacUtils {
	private static final String TAG = "MacUtils";
	private static final String ARP_FILE = "/proc/net/arp";

	public void init(Context context) {
		UserAcionManager.getInstance().sendTVBootUp(DeviceInfo.getInstance(context).wmac, getArpDevices());
	}

	// 行格式: IP address, HW type, Flags, HW address, Mask, Device；Flags 0x0 为未解析
	private List<BootMoblieMac> getArpDevices() {
		List<BootMoblieMac> list = new ArrayList<BootMoblieMac>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(ARP_FILE));
			String line = reader.readLine();//表头
			while ((line = reader.readLine()) != null) {
				String[] cols = line.trim().split("\\s+");
				// Splitting on runs of whitespace puts the flags in cols[2] and the MAC in
				// cols[3]; rows with fewer than four columns are skipped.
				if (cols.length >= 4 && !"0x0".equals(cols[2]) && !"00:00:00:00:00:00".equals(cols[3])) {
					BootMoblieMac device = new BootMoblieMac();
					device.setMac(cols[3]);
					list.add(device);
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "read " + ARP_FILE + " fail: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}
}
