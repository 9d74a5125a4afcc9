/*
 * Holds device configuration as a plain bean: lists of remote and mic entries, the device type,
 * remote vendor and product IDs, a BLE name and two buffer sizes. Each value has a public field
 * plus a matching getter and setter, so callers get the same effect reading the field directly or
 * through the accessor. The list getters and setters hand back and store the caller's list itself
 * rather than a copy.
 */
package com.obmelin.karaok.update;

import java.util.ArrayList;

public class BaseInfo {

	public ArrayList<BaseRemoteInfo> remote;
	public String deviceType;
	public ArrayList<BaseMicInfo> mic;
	public int remoteVid;
	public int remotePid;
	public String bleName;
	public int clientBuffer;
	public int serviceBuffer;

	public ArrayList<BaseRemoteInfo> getRemote() {
		return remote;
	}

	public void setRemote(ArrayList<BaseRemoteInfo> remote) {
		this.remote = remote;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public ArrayList<BaseMicInfo> getMic() {
		return mic;
	}

	public void setMic(ArrayList<BaseMicInfo> mic) {
		this.mic = mic;
	}

	public int getRemoteVid() {
		return remoteVid;
	}

	public void setRemoteVid(int remoteVid) {
		this.remoteVid = remoteVid;
	}

	public int getRemotePid() {
		return remotePid;
	}

	public void setRemotePid(int remotePid) {
		this.remotePid = remotePid;
	}

	public String getBleName() {
		return bleName;
	}

	public void setBleName(String bleName) {
		this.bleName = bleName;
	}

	public int getClientBuffer() {
		return clientBuffer;
	}

	public void setClientBuffer(int clientBuffer) {
		this.clientBuffer = clientBuffer;
	}

	public int getServiceBuffer() {
		return serviceBuffer;
	}

	public void setServiceBuffer(int serviceBuffer) {
		this.serviceBuffer = serviceBuffer;
	}

}
