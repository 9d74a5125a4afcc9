package com.obmelin.karaok;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obmelin.karaok.broadcast.BootBroadcast;
import com.obmelin.karaok.broadcast.bootService;
import com.obmelin.karaok.newdgUtils.Common;
import com.obmelin.karaok.server.ReplacementServer;
import com.obmelin.karaok.update.UpdateSoAndAPKUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The boot update check against the replacement server's releases. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	// the update util keeps the context of its first caller: each test starts a new one
	@Before
	public void newUpdateUtil() throws Exception {
		// The name must match the static field in UpdateSoAndAPKUtil; if that field is renamed,
		// getDeclaredField throws NoSuchFieldException and every test fails in setup. Because the
		// field is static, set takes null as its target.
		Field instance = UpdateSoAndAPKUtil.class.getDeclaredField("mUpdateUtil");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void bootCheckFetchesSoApkAndDongleFirmware() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File data = Files.createTempDirectory("update").toFile();
		// The real native library is read from the build output, so it must be built before these
		// tests run; its bytes are later compared with the copy the update extracts.
		byte[] so = Files.readAllBytes(new File("target/native/libtvmicaudio.so").toPath());
		byte[] apk = "new apk".getBytes("UTF-8");
		// The dongle version asserted at the end, 0102_180301_005, is the text that follows
		// FWHEADER in these bytes.
		byte[] bin = "FWHEADER0102_180301_005 firmware body".getBytes("UTF-8");
		release(data, "YOUR_SO_APP_KEY", "200", "audiolib.zip", zip(so, "readme.txt", new byte[1]));
		release(data, "YOUR_APK_APP_KEY", "999999", "karaok.apk", apk);
		release(data, "YOUR_DONGLE_APP_KEY", "5", "usbupdate.bin", bin);
		ReplacementServer.start(data);

		// onReceive is called directly with the boot action; Robolectric only records the service
		// start, so the next two lines fetch that intent and check that it names bootService.
		new BootBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(bootService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(bootService.class, started).create();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

		File apkFile = new File(Constant.konka_filePath + Constant.konka_filePath_name);
		// The results arrive from background download threads in any order, so the wait covers all
		// three: an install broadcast, so_vercode 200, and a non-empty dongle version.
		waitFor(() -> installed(app) != null
				&& SharedPreferencesUtils.getIntParam(app, "so_vercode", 0) == 200
				&& !SharedPreferencesUtils.getStringParam(app, Common.DongleInfo.dongleServerUpdateVersion, "").isEmpty());
		// The zip's armeabi/ entries are expected under updateFilePath + lib/, so
		// armeabi/libtvmicaudio.so lands at lib/armeabi/libtvmicaudio.so.
		assertArrayEquals(so, Files.readAllBytes(new File(Constant.AppFilePath.updateFilePath + "lib/armeabi/libtvmicaudio.so").toPath()));
		assertEquals(apkFile.getPath(), installed(app).getStringExtra("FILE_NAME"));
		assertArrayEquals(apk, Files.readAllBytes(apkFile.toPath()));
		assertEquals("update", SharedPreferencesUtils.getStringParam(app, "updateState", ""));
		assertArrayEquals(bin, Files.readAllBytes(new File(Constant.AppFilePath.dongleUpdateFilePath + "usbupdate.bin").toPath()));
		assertEquals("0102_180301_005", SharedPreferencesUtils.getStringParam(app, Common.DongleInfo.dongleServerUpdateVersion, ""));
	}

	@Test
	public void downloadsReplaceTheFilesOfAnEarlierUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File data = Files.createTempDirectory("update").toFile();
		byte[] so = Files.readAllBytes(new File("target/native/libtvmicaudio.so").toPath());
		File apkFile = new File(Constant.konka_filePath + Constant.konka_filePath_name);
		apkFile.getParentFile().mkdirs();
		// Files from an earlier update already sit at the local paths, and the asserts require the
		// new downloads to overwrite them there despite the server's versioned file names.
		Files.write(new File(Constant.AppFilePath.updateFilePath + "audiolib.zip").toPath(), zip(so, "old.txt", new byte[1]));
		Files.write(apkFile.toPath(), "old apk".getBytes("UTF-8"));
		// the server names its files after the release
		release(data, "YOUR_SO_APP_KEY", "300", "audiolib-300.zip", zip(so, "new.txt", new byte[1]));
		release(data, "YOUR_APK_APP_KEY", "999999", "karaok-999999.apk", "new apk".getBytes("UTF-8"));
		ReplacementServer.start(data);

		UpdateSoAndAPKUtil.getInstance(app).updateSoAndApkFile();
		waitFor(() -> SharedPreferencesUtils.getIntParam(app, "so_vercode", 0) == 300 && installed(app) != null);
		// Only the version 300 archive holds new.txt; the old one held old.txt.
		assertTrue(new File(Constant.AppFilePath.updateFilePath + "lib/armeabi/new.txt").isFile());
		assertEquals(apkFile.getPath(), installed(app).getStringExtra("FILE_NAME"));
		assertArrayEquals("new apk".getBytes("UTF-8"), Files.readAllBytes(apkFile.toPath()));
	}

	@Test
	public void truncatedLibraryDownloadFallsBackToTheBundledLibrary() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File data = Files.createTempDirectory("update").toFile();
		byte[] so = Files.readAllBytes(new File("target/native/libtvmicaudio.so").toPath());
		SharedPreferencesUtils.setIntParam(app, "so_vercode", 200);
		byte[] rest = new byte[8192];
		// The fixed seed gives the same bytes on each run, and random bytes barely compress, so
		// rest.bin stays about 8192 bytes inside the zip.
		new Random(1).nextBytes(rest);
		byte[] whole = zip(so, "rest.bin", rest);
		// cut inside the last file's data
		release(data, "YOUR_SO_APP_KEY", "300", "audiolib.zip", Arrays.copyOf(whole, whole.length - 1000));
		ReplacementServer.start(data);

		UpdateSoAndAPKUtil.getInstance(app).updateSoAndApkFile();
		waitFor(() -> SharedPreferencesUtils.getIntParam(app, "so_vercode", 0) != 200);
		// The broken library update must leave so_vercode at 100, neither keeping 200 nor taking
		// 300; the test name ties 100 to the bundled library.
		assertEquals(100, SharedPreferencesUtils.getIntParam(app, "so_vercode", 0));
	}

	/** A library zip with no folder entries: both variants of the library, then one more file. */
	private static byte[] zip(byte[] so, String name, byte[] content) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zo = new ZipOutputStream(zip);
		for (String lib : new String[] {"libtvmicaudio.so", "libtvmicaudio_hi.so"}) {
			zo.putNextEntry(new ZipEntry("armeabi/" + lib));
			zo.write(so);
			zo.closeEntry();
		}
		zo.putNextEntry(new ZipEntry("armeabi/" + name));
		zo.write(content);
		zo.closeEntry();
		zo.close();
		return zip.toByteArray();
	}

	/**
	 * Keeps the last silent-install broadcast of all those recorded, or returns null when none was
	 * sent; the waits read null as not installed yet.
	 */
	private static Intent installed(Application app) {
		Intent install = null;
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if ("com.konka.ACTION.SILENT_INSTALL".equals(b.getAction())) {
				install = b;
			}
		}
		return install;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times at 50 ms each, about ten seconds. Idling the main looper each
		// round runs the callbacks that download threads post there.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private static void release(File data, String appKey, String verCode, String name, byte[] content) throws Exception {
		File dir = new File(data, "releases/" + appKey + "/" + verCode);
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), content);
	}
}
