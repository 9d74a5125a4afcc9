package com.obmelin.karaok.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obmelin.karaok.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Java log file, the parameter text files and the log upload.
 */
public class LogHttpUtil {

	/** Appends a line to the Java log while logging is on (Constant.isLogFileUpdate == 1). */
	public static synchronized void writeLog(String msg) {
		if (Constant.isLogFileUpdate != 1) {
			return;
		}
		String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date());
		writeFile(time + " " + msg + "\r\n", Constant.file, Constant.logjavaFile, true);
	}

	/** Deletes a file, or a folder with all it holds. */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void deleteLogFile(String dir, String name) {
		new File(dir + name).delete();
	}

	public static void writeTxtToFile(String text, String dir, String name) {
		writeFile(text, dir, name, false);
	}

	private static boolean writeFile(String text, String dir, String name, boolean append) {
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(dir + name, append);
			out.write(text.getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The file's text, or "" when it is missing or unreadable. */
	public static String readTxt(String path) {
		try {
			return new String(Utils.readInputStream(new FileInputStream(path)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Uploads a "log" (zip) or "base" (text) file off the main thread; the callback gets the
	 * server's answer, or the error, on the main thread.
	 */
	public static void updateLogfile(Context context, final String type, final String path, final LogCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res;
				try {
					File file = new File(path);
					byte[] data = Utils.readInputStream(new FileInputStream(file));
					res = HttpUtils.post(Constant.log_upload_http + "?type=" + type + "&name="
							+ URLEncoder.encode(file.getName(), "UTF-8"), data);
				} catch (Exception e) {
					res = "error:" + e;
				}
				writeLog("updateLogfile " + type + "==" + res);
				final String result = res;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(result);
					}
				});
			}
		}).start();
	}
}
