// Stand-in for the app's servers (update check and downloads, usage report and its config, log
// upload): one JDK HttpServer on 127.0.0.1:18080 working on the files under its data dir.
package com.obmelin.karaok.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Data dir layout: releases/&lt;appKey&gt;/&lt;verCode&gt;/ (one file, optional release.properties with
 * dependentCode and upgradeType), config.properties (report config), uploads/&lt;type&gt;/&lt;name&gt;.
 */
public class ReplacementServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	private static HttpServer server;
	private static volatile File dataDir;
	private static final List<String> reports = new ArrayList<String>();

	/** Starts the server once per JVM; a later call only switches the data dir. */
	public static synchronized void start(File dir) throws IOException {
		dataDir = dir;
		dir.mkdirs();
		if (server != null) {
			return;
		}
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		s.createContext("/karaoke/update/check", new Handler() {
			byte[] answer(HttpExchange ex) throws IOException {
				return updateCheck(new String(readBody(ex), StandardCharsets.UTF_8));
			}
		});
		s.createContext("/karaoke/files/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				sendFile(ex);
			}
		});
		s.createContext("/kdcService/karaoke/report", new Handler() {
			byte[] answer(HttpExchange ex) throws IOException {
				synchronized (reports) {
					reports.add(new String(readBody(ex), StandardCharsets.UTF_8));
				}
				return ok();
			}
		});
		s.createContext("/kdcService/karaoke/config", new Handler() {
			byte[] answer(HttpExchange ex) throws IOException {
				return config();
			}
		});
		s.createContext("/karaoke/log/upload", new Handler() {
			byte[] answer(HttpExchange ex) throws IOException {
				Map<String, String> q = query(ex.getRequestURI().getRawQuery());
				File up = new File(new File(dataDir, "uploads"), new File(q.get("type")).getName());
				up.mkdirs();
				// written aside and renamed, so a file in uploads/ is always whole
				File part = new File(up, new File(q.get("name")).getName() + ".part");
				Files.write(part.toPath(), readBody(ex));
				Files.move(part.toPath(), new File(up, new File(q.get("name")).getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
				return ok();
			}
		});
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
	}

	public static File dataDir() {
		return dataDir;
	}

	/** The report bodies received so far. */
	public static List<String> reports() {
		synchronized (reports) {
			return new ArrayList<String>(reports);
		}
	}

	/** One entry per posted appKey whose newest release is above the posted verCode. */
	static byte[] updateCheck(String body) {
		JSONArray answer = new JSONArray();
		JSONArray posted = JSON.parseArray(body);
		for (int i = 0; i < posted.size(); i++) {
			String appKey = posted.getJSONObject(i).getString("appKey");
			int have = number(posted.getJSONObject(i).getString("verCode"));
			File[] vers = new File(new File(dataDir, "releases"), new File(appKey).getName()).listFiles();
			File newest = null;
			for (int j = 0; vers != null && j < vers.length; j++) {
				if (vers[j].isDirectory() && (newest == null || number(vers[j].getName()) > number(newest.getName()))) {
					newest = vers[j];
				}
			}
			if (newest == null || number(newest.getName()) <= have) {
				continue;
			}
			Properties p = properties(new File(newest, "release.properties"));
			String fileName = null;
			for (File f : newest.listFiles()) {
				if (f.isFile() && !f.getName().equals("release.properties")) {
					fileName = f.getName();
				}
			}
			if (fileName == null) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("appKey", appKey);
			o.put("verCode", newest.getName());
			o.put("fileUrl", BASE + "/karaoke/files/" + appKey + "/" + newest.getName() + "/" + fileName);
			o.put("dependentCode", p.getProperty("dependentCode", "0"));
			o.put("upgradeType", p.getProperty("upgradeType", "01"));
			answer.add(o);
		}
		return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * GET /karaoke/files/&lt;appKey&gt;/&lt;verCode&gt;/&lt;name&gt;, whole (200) or from "Range: bytes=N-" (206),
	 * with the release's file name in Content-Disposition.
	 */
	static void sendFile(HttpExchange ex) throws IOException {
		String rel = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/karaoke/files/".length()), "UTF-8");
		File f = new File(new File(dataDir, "releases"), rel);
		if (rel.contains("..") || !f.isFile()) {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long len = f.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1).trim());
			if (from >= len && len > 0) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
				send(ex, 416, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (len - 1) + "/" + len);
		}
		byte[] data = new byte[(int) (len - from)];
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		try {
			raf.seek(from);
			raf.readFully(data);
		} finally {
			raf.close();
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
		send(ex, range != null && range.startsWith("bytes=") && range.endsWith("-") ? 206 : 200, data);
	}

	static byte[] config() {
		Properties p = properties(new File(dataDir, "config.properties"));
		JSONObject o = new JSONObject();
		o.put("code", "00");
		o.put("collect", p.getProperty("collect", "true"));
		o.put("maxSize", p.getProperty("maxSize", "20"));
		o.put("reportEvents", p.getProperty("reportEvents", "KB01,KB02,KB03,KB04,KB05,KC01"));
		o.put("reportAgainTime", p.getProperty("reportAgainTime", "1"));
		return o.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	static byte[] ok() {
		return "{\"code\":\"00\"}".getBytes(StandardCharsets.UTF_8);
	}

	/** A non-numeric version counts as 0. */
	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static Properties properties(File f) {
		Properties p = new Properties();
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				System.out.println("ReplacementServer: " + f + ": " + e);
			}
		}
		return p;
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	static byte[] readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** JSON answers; a failing request gets 500 with the error text. */
	abstract static class Handler implements HttpHandler {
		abstract byte[] answer(HttpExchange ex) throws IOException;

		public void handle(HttpExchange ex) throws IOException {
			byte[] body;
			int code = 200;
			try {
				body = answer(ex);
			} catch (Exception e) {
				code = 500;
				body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json;charset=UTF-8" : "text/plain");
			send(ex, code, body);
		}
	}
}
