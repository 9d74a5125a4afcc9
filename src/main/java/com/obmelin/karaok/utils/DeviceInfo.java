/*
 * Gathers device identity once into a lazily created singleton and offers static readers for the
 * model, manufacturer, screen size and values kept in SharedPreferences. The constructor fills
 * devModel, ip, mac and wmac a single time, so the instance keeps those first values even if the
 * network changes later. SaveData reads the four report-config keys that HttpConn.setConfigHttp
 * stores, each with its own default.
 */
package com.obmelin.karaok.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.hisense.hitv.hicloud.util.DeviceConfig;
import com.obmelin.karaok.newdgUtils.Common;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's model, versions, addresses, the stored dongle values and the saved report config.
 */
public class DeviceInfo {
	/**
	 * Created on the first getInstance call and kept afterwards; the context passed to later calls
	 * is ignored.
	 */
	private static DeviceInfo instance;
	public String devModel;
	public String ip;
	public String mac;
	public String wmac;

	private DeviceInfo(Context context) {
		devModel = getModel();
		ip = getIp();
		mac = DeviceConfig.getMacAddress(context);
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// Empty string when there is no WifiManager or no connection info.
		wmac = info == null ? "" : info.getMacAddress();
	}

	/**
	 * Synchronized, so two threads racing on the first call still build only one instance.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	private static String getIp() {
		try {
			// Returns the first non-loopback IPv4 address in the order the interfaces are listed,
			// or "" when there is none or enumeration throws.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getModel() {
		return Build.MODEL;
	}

	// 平台类型，交给 so 的 audioData/baseInit
	public static String getTvType() {
		return Build.MANUFACTURER;
	}

	// 当前 so 版本，100 为随 APK 的版本
	public static int getVersionCode(Context context) {
		// Gives 100 when so_vercode was never stored.
		return SharedPreferencesUtils.getIntParam(context, "so_vercode", 100);
	}

	public static String getDonglePid(Context context) {
		return SharedPreferencesUtils.getStringParam(context, Common.DongleInfo.donglePidIndex, "");
	}

	public static String getDongleVersionCode(Context context) {
		return SharedPreferencesUtils.getStringParam(context, Common.DongleInfo.dongleVersionIndex, "");
	}

	public static String getDongleSerialNum(Context context) {
		return SharedPreferencesUtils.getStringParam(context, Common.DongleInfo.dongleSerialNumberIndex, "");
	}

	public static int getScreenWidth(Context context) {
		// Width and height are in pixels, taken from the resources' current display metrics.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The report config HttpConn.setConfigHttp saved, with its defaults. */
	public static SaveData getSaveData(Context context) {
		return new SaveData(context);
	}

	public static class SaveData {
		/**
		 * Holds only the context; each getter reads SharedPreferences afresh, so values saved
		 * after this object was made are still seen.
		 */
		private final Context context;

		SaveData(Context context) {
			this.context = context;
		}

		public String getCollect() {
			// The default "false" is text, not a boolean, and callers compare it as a string.
			return SharedPreferencesUtils.getStringParam(context, "collect", "false");
		}

		public String getMaxSize() {
			// The defaults "20" here and "1" in getReportAgainTime are text that callers must
			// parse themselves.
			return SharedPreferencesUtils.getStringParam(context, "maxSize", "20");
		}

		public String getReportEvents() {
			return SharedPreferencesUtils.getStringParam(context, "reportEvents", "");
		}

		public String getReportAgainTime() {
			return SharedPreferencesUtils.getStringParam(context, "reportAgainTime", "1");
		}
	}
}
