/*
 * Wraps one MAC string, which MacUtils fills from the fourth column of an ARP row.
 */
package com.obmelin.karaok.useraction.userUtil;

/**
 * 同一网络中看到的一台设备（ARP 表中的 MAC）
 */
public class BootMoblieMac {
	private String mac;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
