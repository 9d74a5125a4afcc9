/*
 * Robolectric tests click MainActivity's log and base buttons and check that the uploads reach
 * ReplacementServer, which saves them in its data folder under uploads/log/log.zip and
 * uploads/base/base.txt. Each test starts the server on a fresh temp folder, builds the activity
 * with setup(), prepares what the upload reads, clicks, and then polls for the file.
 */
package com.obmelin.karaok;

import android.os.Looper;

import com.obmelin.karaok.server.ReplacementServer;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;
import com.obmelin.karaok.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The log zip and the device-info report uploaded from the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	@Test
	public void logButtonUploadsZippedLogs() throws Exception {
		File data = Files.createTempDirectory("upload").toFile();
		ReplacementServer.start(data);
		// Logging is switched on before the activity is built and a line is written, so that there
		// is a java.log to zip.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "switchlog", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LogHttpUtil.writeLog("upload me");

		main.findViewById(R.id.button_logfile).performClick();
		File up = waitFor(new File(data, "uploads/log/log.zip"));
		ZipInputStream zip = new ZipInputStream(new FileInputStream(up));
		String entries = "";
		// Entry names are joined with spaces so the assert at the end can show them all as its
		// message.
		for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
			entries += e.getName() + " ";
		}
		zip.close();
		assertTrue(entries, entries.contains("log/java.log"));
	}

	@Test
	public void baseButtonUploadsDeviceReport() throws Exception {
		File data = Files.createTempDirectory("upload").toFile();
		ReplacementServer.start(data);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// as HidMicState loads it from basedata.txt
		PlayAidlService.baseInfo = Utils.getBaseInfo("{\"bleName\":\"tvmic-remote\",\"mic\":[{\"vid\":4660,\"pid\":22136}]}");

		main.findViewById(R.id.button_logbase).performClick();
		// Half a second of main-looper time lets any delayed posts from the click run before
		// polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		String report = new String(Files.readAllBytes(waitFor(new File(data, "uploads/base/base.txt")).toPath()), "UTF-8");
		assertTrue(report, report.contains("mac地址=="));
		assertTrue(report, report.contains("当前应用包名==com.obmelin.karaok"));
		assertTrue(report, report.contains("蓝牙遥控器的名称==tvmic-remote"));
		assertTrue(report, report.contains("vid:4660 ,pid:22136"));
	}

	/**
	 * Polls up to 200 times at 50 ms each, idling the main looper each round, then fails with the
	 * file's path if it never appeared.
	 */
	private static File waitFor(File f) throws InterruptedException {
		for (int i = 0; i < 200 && !f.isFile(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(f + " uploaded", f.isFile());
		return f;
	}
}
