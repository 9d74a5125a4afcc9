/*
 * Holds a vid, a pid and a model string as public fields, each with a getter and setter.
 */
package com.obmelin.karaok.update;

public class BaseMicInfo {

	public int vid;
	public int pid;
	public String model;// <3 老dongle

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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
