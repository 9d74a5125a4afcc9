package com.obmelin.karaok.update;

public class AppUpdateInfo {
	
	public String appId;  //app标示
	public String appName;//app名称
	public boolean isUpdate;//是否有版本更新
	public String versionName;//版本名称
	public int versionCode;//版本号
	public String fileUrl;//下载路径
	public String changeLog;// 更新日志
	public String upgradeType;//更新方式
	public String dependentCode;//强制依赖版本号

}
