package com.obmelin.karaok.update;

/**
 * One entry of the update server's answer (so, APK or dongle firmware).
 */
public class AppOrSoInfo {

	public String appKey;
	public String verCode;//版本号
	public String fileUrl;//下载路径
	public String dependentCode;//强制依赖版本号
	public String upgradeType;//01 日常升级，02 强制升级

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
