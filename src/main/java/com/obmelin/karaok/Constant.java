package com.obmelin.karaok;

/**
 * The app's paths, file names, flags, model names and server addresses. The paths start under
 * /data/data/com.obmelin.karaok; MyApplication points them at the app's own data folder.
 * The system property "karaok.server" points every server address at one other host.
 */
public class Constant {
	public static final String HS_1 = "HS_1";
	public static final String HS_2 = "HS_2";
	public static final String HS_3 = "HS_3";
	public static final String HS_4 = "HS_4";
	public static final String HS_5 = "HS_5";
	public static final String HS_6 = "HS_6";
	public static final String HS_7 = "HS_7";
	public static final String HS_8 = "HS_8";
	public static final String HS_9 = "HS_9";
	public static final String HS_10 = "HS_10";
	public static final String HS_11 = "HS_11";
	public static final String HS_12 = "HS_12";

	// 蓝牙遥控名，basedata.txt 中读取
	public static String BLE_NAME = "";
	// audioData 返回的平台类型
	public static int IsMstar = 0;
	// 1: log 写入文件
	public static int isLogFileUpdate = 0;
	public static boolean isLogDebug = false;

	// 目录：ui_filePath 不以 "/" 结尾，文件名以 "/" 开头
	public static String ui_filePath;
	public static String file;
	public static String konka_filePath;
	public static final String konka_filePath_name = "karaok.apk";
	public static final String logFile = "/audio.log";
	public static final String logjavaFile = "/java.log";
	public static final String logZipFile = "/log.zip";
	public static final String logBaseFile = "/base.txt";
	public static final String SoundParameterFile = "/sound_parameter.txt";
	public static final String VolParameterFile = "/vol_parameter.txt";
	public static final String NewEqParameterFile = "/new_eq_parameter.txt";
	public static final String NewHxParameterFile = "/new_hx_parameter.txt";
	public static final String EqParameterFile = "/eq_parameter.txt";
	public static final String HxParameterFile = "/hx_parameter.txt";

	// 服务器地址
	public static final String api_server = System.getProperty("karaok.server", "http://api.vendor.example");
	public static final String report_server = System.getProperty("karaok.server", "http://dc.vendor.example");
	public static final String verify_http_list = api_server + "/karaoke/update/check";
	public static final String config_http = report_server + "/kdcService/karaoke/config";
	public static final String report_http = report_server + "/kdcService/karaoke/report";
	public static final String log_upload_http = api_server + "/karaoke/log/upload";

	public static class AppFilePath {
		// so 升级目录
		public static String updateFilePath;
		// dongle 固件目录
		public static String dongleUpdateFilePath;
	}

	public static class manufacturerInfo {
		public static final String Konka = "konka";
	}

	static {
		setDataDir("/data/data/com.obmelin.karaok");
	}

	/** Puts every path under the app's data folder. */
	public static void setDataDir(String dir) {
		ui_filePath = dir + "/files";
		file = dir + "/log";
		AppFilePath.updateFilePath = dir + "/Update/";
		AppFilePath.dongleUpdateFilePath = ui_filePath + "/UsbUpdate/";
		konka_filePath = AppFilePath.updateFilePath;
	}
}
