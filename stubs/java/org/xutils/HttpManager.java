// Stand-in for xUtils3's HTTP manager (org.xutils.HttpManager; the library is served by no
// registry): file downloads over HTTP with the xUtils callbacks.
package org.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpManager {

	/**
	 * Downloads params' url on a background thread into "<save path>.tmp", then renames it to the
	 * save path. The callbacks run on the main looper: onWaiting, onStarted, onLoading, then
	 * onSuccess(file) or onError, then onFinished.
	 */
	public void get(final RequestParams params, final Callback.ProgressCallback<File> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onWaiting();
			}
		});
		// Each call starts its own thread and returns nothing to cancel it with, unlike xUtils,
		// whose get returns a Callback.Cancelable.
		new Thread("xutils-download") {
			@Override
			public void run() {
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onStarted();
					}
				});
				File file = null;
				Throwable error = null;
				try {
					file = download(params, callback, main);
				} catch (Throwable e) {
					error = e;
				}
				final File result = file;
				final Throwable ex = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (ex == null) {
							// as in xUtils, an exception thrown by onSuccess goes to onError
							try {
								callback.onSuccess(result);
							} catch (Throwable e) {
								callback.onError(e, true);
							}
						} else {
							callback.onError(ex, false);
						}
						callback.onFinished();
					}
				});
			}
		}.start();
	}

	private File download(RequestParams params, final Callback.ProgressCallback<File> callback,
			Handler main) throws IOException {
		File target = new File(params.getSaveFilePath());
		File tmp = new File(params.getSaveFilePath() + ".tmp");
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		long start = params.isAutoResume() && tmp.exists() ? tmp.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
		// Both timeouts are fixed at 15 seconds, and any timeout or header set on the
		// RequestParams is ignored, unlike xUtils, which applies the params' own timeouts and
		// headers.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for " + params.getUri());
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				start = 0;
			}
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : start + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp, start > 0);
			try {
				byte[] buf = new byte[8192];
				long current = start;
				long last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (now - last >= 300) {
						last = now;
						loading(main, callback, total, current);
					}
				}
				loading(main, callback, total, current);
			} finally {
				out.close();
				in.close();
			}
			if (params.isAutoRename()) {
				Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(
						String.valueOf(conn.getHeaderField("Content-Disposition")));
				if (m.find()) {
					target = new File(target.getParentFile(), new File(m.group(1)).getName());
				}
			}
			target.delete();
			if (!tmp.renameTo(target)) {
				throw new IOException("cannot rename " + tmp + " to " + target);
			}
			return target;
		} finally {
			conn.disconnect();
		}
	}

	private static void loading(Handler main, final Callback.ProgressCallback<File> callback,
			final long total, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, true);
			}
		});
	}
}
