/*
 * Holds one event's identity fields, type, time text and nested BootDatabean, all private with one
 * getter and one setter each. Only the getters expose the values, so renaming a getter changes the
 * key fastjson writes for that field.
 */
package com.obmelin.karaok.useraction.userUtil;

/**
 * 一条用户行为事件（fastjson 按 getter 序列化，null 字段不输出）
 */
public class JsonBootBean {
	private String manufacturer;
	private String deviceType;
	private String ip;
	private String mac;
	private String wmac;
	private String eventType;
	private String eventTime;//yyyy-MM-dd HH:mm:ss
	/**
	 * The only nested object here; its own getters decide the keys written inside it.
	 */
	private BootDatabean eventData;

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getWmac() {
		return wmac;
	}

	public void setWmac(String wmac) {
		this.wmac = wmac;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public BootDatabean getEventData() {
		return eventData;
	}

	public void setEventData(BootDatabean eventData) {
		this.eventData = eventData;
	}
}
