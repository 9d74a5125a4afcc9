package com.obmelin.karaok.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * POSTs the json text and returns the answer. bootService calls it on the main thread, so the
	 * request runs on a worker thread that this one waits for.
	 */
	public static String getUpdateResponseForPost(final String url, final String json) throws Exception {
		final String[] result = {""};
		final Exception[] error = {null};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = post(url, json.getBytes("UTF-8"));
				} catch (Exception e) {
					error[0] = e;
				}
			}
		});
		thread.start();
		thread.join();
		if (error[0] != null) {
			throw error[0];
		}
		return result[0];
	}

	/** POSTs body to url and returns the answer's text; a status other than 200 throws. */
	public static String post(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + conn.getResponseCode());
			}
			return new String(Utils.readInputStream(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
