package com.obmelin.karaok.useraction.useractionmanager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obmelin.karaok.Constant;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上报与配置请求；服务器回 {"code":"00",...}，"00" 为成功
 */
public class HttpConn {
	private static final String TAG = "HttpConn";

	public interface ConfigCallBack {
		void callBack(String code);
	}

	/** POST 上报数据，返回服务器的 code */
	public static String httppost(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return parse(readAnswer(conn)).getString("code");
		} finally {
			conn.disconnect();
		}
	}

	/** 子线程取上报配置，成功时存 collect/maxSize/reportEvents/reportAgainTime，再回调 code */
	public static void setConfigHttp(final Context context, final ConfigCallBack callBack) {
		new Thread("HttpConn-config") {
			@Override
			public void run() {
				String code = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Constant.config_http).openConnection();
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					JSONObject json;
					try {
						json = parse(readAnswer(conn));
					} finally {
						conn.disconnect();
					}
					code = json.getString("code");
					if ("00".equals(code)) {
						SharedPreferencesUtils.setStringParam(context, "collect", json.getString("collect"));
						SharedPreferencesUtils.setStringParam(context, "maxSize", json.getString("maxSize"));
						SharedPreferencesUtils.setStringParam(context, "reportEvents", json.getString("reportEvents"));
						SharedPreferencesUtils.setStringParam(context, "reportAgainTime", json.getString("reportAgainTime"));
					}
				} catch (IOException e) {
					Debug.loge(TAG, "config fail: " + e);
				}
				Debug.loge(TAG, "config code=" + code);
				callBack.callBack(code);
			}
		}.start();
	}

	// 回答不是 JSON 对象时按 IO 失败处理，调用者会重试
	private static JSONObject parse(String answer) throws IOException {
		try {
			JSONObject json = JSONObject.parseObject(answer);
			if (json != null) {
				return json;
			}
		} catch (RuntimeException e) {
		}
		throw new IOException("bad answer: " + answer);
	}

	private static String readAnswer(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
