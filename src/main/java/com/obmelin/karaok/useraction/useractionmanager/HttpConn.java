/*
 * Posts event reports and fetches the report config from the server, reading the "code" field of
 * each JSON answer. httppost runs on the caller's thread and turns every failure into an
 * IOException. setConfigHttp runs on its own thread and saves four config values only when the
 * code is "00".
 */
package com.obmelin.karaok.useraction.useractionmanager;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.obmelin.karaok.Constant;
import com.obmelin.karaok.utils.HttpUtils;
import com.obmelin.karaok.utils.SharedPreferencesUtils;
import com.obmelin.karaok.utils.Utils;

import java.io.IOException;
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
		try {
			// The body is sent as UTF-8, and parse throws IOException for an answer that isn't a
			// JSON object.
			return parse(HttpUtils.post(url, body.getBytes("UTF-8"))).getString("code");
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Wraps any other exception so that callers handle a single exception type.
			throw new IOException(e);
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
					// Three-second connect and read timeouts bound how long this thread waits on
					// the server.
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					JSONObject json;
					try {
						json = parse(new String(Utils.readInputStream(conn.getInputStream()), "UTF-8"));
					} finally {
						// Disconnects even when reading or parsing the answer fails.
						conn.disconnect();
					}
					code = json.getString("code");
					// Any other code leaves earlier stored values as they were;
					// DeviceInfo.SaveData reads these same four keys.
					if ("00".equals(code)) {
						SharedPreferencesUtils.setStringParam(context, "collect", json.getString("collect"));
						SharedPreferencesUtils.setStringParam(context, "maxSize", json.getString("maxSize"));
						SharedPreferencesUtils.setStringParam(context, "reportEvents", json.getString("reportEvents"));
						SharedPreferencesUtils.setStringParam(context, "reportAgainTime", json.getString("reportAgainTime"));
					}
				} catch (Exception e) {
					Debug.loge(TAG, "config fail: " + e);
				}
				Debug.loge(TAG, "config code=" + code);
				// Also reached after an exception, so the callback always runs, with "" when the
				// request or parse failed.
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
}
