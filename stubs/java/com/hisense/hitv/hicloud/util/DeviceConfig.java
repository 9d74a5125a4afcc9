// Stand-in for the TV vendor's device-config library: the device's MAC address as "AA:BB:CC:DD:EE:FF".
package com.hisense.hitv.hicloud.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceConfig {
	private static final String NO_MAC = "02:00:00:00:00:00";

	/**
	 * The first hardware address of a network interface (wired first), then the Wi-Fi manager's,
	 * then 02:00:00:00:00:00. Never null.
	 */
	public static String getMacAddress(Context context) {
		try {
			for (String name : new String[] { "eth0", "wlan0" }) {
				NetworkInterface ni = NetworkInterface.getByName(name);
				String mac = ni == null ? null : format(ni.getHardwareAddress());
				if (mac != null) {
					return mac;
				}
			}
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String mac = format(ni.getHardwareAddress());
				if (mac != null) {
					return mac;
				}
			}
		} catch (Exception e) {
			System.out.println("getMacAddress===" + e.getMessage());
		}
		if (context != null) {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress().toUpperCase();
			}
		}
		return NO_MAC;
	}

	private static String format(byte[] addr) {
		if (addr == null || addr.length != 6) {
			return null;
		}
		boolean zero = true;
		StringBuilder sb = new StringBuilder();
		for (byte b : addr) {
			if (b != 0) {
				zero = false;
			}
			if (sb.length() > 0) {
				sb.append(':');
			}
			sb.append(String.format("%02X", b & 0xff));
		}
		return zero ? null : sb.toString();
	}
}
