/*
 * Holds a vid and pid pair as public fields, each with a plain getter and setter.
 */
package com.obmelin.karaok.update;

public class BaseRemoteInfo {

	public int vid;
	public int pid;

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
