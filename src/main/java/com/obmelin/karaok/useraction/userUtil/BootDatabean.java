/*
 * Holds the data part of one event: resolution, wifi MAC, karaokeDevice, channel name and the list
 * of nearby MACs, each with a getter and setter.
 */
package com.obmelin.karaok.useraction.userUtil;

import java.util.List;

/**
 * 事件数据：开机(分辨率、wifi mac、周围设备)、打开的K歌设备、渠道名
 */
public class BootDatabean {
	private String resolution;//宽*高
	private String wifiMac;
	private String karaokeDevice;
	private String channelName;
	/**
	 * setWifiDevice keeps the caller's list itself, not a copy, so later changes to that list show
	 * in this bean.
	 */
	private List<BootMoblieMac> wifiDevice;

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getKaraokeDevice() {
		return karaokeDevice;
	}

	public void setKaraokeDevice(String karaokeDevice) {
		this.karaokeDevice = karaokeDevice;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public List<BootMoblieMac> getWifiDevice() {
		return wifiDevice;
	}

	public void setWifiDevice(List<BootMoblieMac> wifiDevice) {
		this.wifiDevice = wifiDevice;
	}
}
