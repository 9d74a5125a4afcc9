/*
 * Robolectric tests of UserActionService's cache-and-report flow against ReplacementServer, rooted
 * in a TemporaryFolder. setUp points the static context fields at the application and creates the
 * service. Robolectric only records startService calls, so deliver hands each event from
 * UserAcionManager to the service with startCommand. Config goes into preferences through
 * saveConfig, the cache is read from the cdata key, and reports are counted through
 * ReplacementServer.reports().
 */
package com.obmelin.karaok;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obmelin.karaok.server.ReplacementServer;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.useraction.useractionmanager.UserAcionManager;
import com.obmelin.karaok.useraction.useractionmanager.UserActionService;
import com.obmelin.karaok.utils.DeviceInfo;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Usage events -> UserActionService cache -> report server; boot config fetch. */
@RunWith(RobolectricTestRunner.class)
public class UserActionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private ServiceController<UserActionService> service;
	/**
	 * Incremented before every startCommand, so each start within a test gets a new id.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start(tmp.getRoot());
		app = RuntimeEnvironment.getApplication();
		PlayAidlService.mContext = app;
		UserAcionManager.getInstance().setContext(app);
		service = Robolectric.buildService(UserActionService.class).create();
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	@Test
	public void openEventsAreCachedAndReportedWhenCacheIsFull() throws Exception {
		saveConfig("true", "1", "KB04");
		// Only reports after this count belong to this test.
		int before = ReplacementServer.reports().size();
		UserAcionManager.getInstance().sendKaraokOpen("mic");
		deliver();
		String first = cache();
		assertTrue(first, first.contains("\"eventType\":\"KB04\"") && first.contains("\"karaokeDevice\":\"mic\""));

		// The test takes maxSize 1 to mean a 1024-character cache and sends enough events to reach
		// it, rounding up: with a 300-character event, (1024 + 299) / 300 = 4 events, 1200
		// characters.
		int events = (1024 + first.length() - 1) / first.length();
		for (int i = 1; i < events; i++) {
			assertEquals(before, ReplacementServer.reports().size());
			UserAcionManager.getInstance().sendKaraokOpen("mic");
			deliver();
		}
		waitFor(() -> ReplacementServer.reports().size() > before && cache().isEmpty());
		// Events in one report are joined by a comma and CRLF, so the split gives one part per
		// cached event.
		assertEquals(events, ReplacementServer.reports().get(before).split(",\r\n").length);
	}

	@Test
	public void bootFetchesConfigThenReportsCacheWithBootAndChannelEvents() throws Exception {
		Files.write(new File(tmp.getRoot(), "config.properties").toPath(),
				"collect=true\nmaxSize=20\nreportEvents=KB01,KB05,KC01\nreportAgainTime=1\n".getBytes("UTF-8"));
		// The close event is KB05, as the assert on the report shows; with maxSize 20 it stays
		// cached until the boot report.
		saveConfig("true", "20", "KB05");
		UserAcionManager.getInstance().sendKaraokClose();
		deliver();
		int before = ReplacementServer.reports().size();

		service.withIntent(new Intent().putExtra("boot", "boot")).startCommand(0, ++startId);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		// Waits up to 5 seconds for the config fetch thread, found by name, so that the preference
		// asserts read the fetched values; a thread that has already ended is simply not found.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("HttpConn-config".equals(t.getName())) {
				t.join(5000);
			}
		}
		assertEquals("KB01,KB05,KC01", DeviceInfo.getSaveData(app).getReportEvents());
		assertEquals("1", DeviceInfo.getSaveData(app).getReportAgainTime());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		waitFor(() -> ReplacementServer.reports().size() > before);
		assertTrue(ReplacementServer.reports().get(before).contains("\"eventType\":\"KB05\""));
		// Started services come back in the order they were started; deliver already consumed the
		// close event, so next come the boot event KB01 and then KC01.
		Intent boot = shadowOf(app).getNextStartedService();
		assertEquals("KB01", boot.getStringExtra("eventType"));
		assertTrue(boot.getStringExtra("cdata").contains("\"resolution\""));
		assertEquals("KC01", shadowOf(app).getNextStartedService().getStringExtra("eventType"));
	}

	private void saveConfig(String collect, String maxSize, String reportEvents) {
		SharedPreferencesUtils.setStringParam(app, "collect", collect);
		SharedPreferencesUtils.setStringParam(app, "maxSize", maxSize);
		SharedPreferencesUtils.setStringParam(app, "reportEvents", reportEvents);
		SharedPreferencesUtils.setStringParam(app, "reportAgainTime", "1");
	}

	// UserAcionManager's startService is only recorded here: hand the intent to the service
	private void deliver() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("com.obmelin.useractionmanager.UserActionService", intent.getAction());
		service.withIntent(intent).startCommand(0, ++startId);
	}

	private String cache() {
		return app.getSharedPreferences("konkaset", 0).getString("cdata", "");
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Unlike the other tests' waits, this one does not idle the main looper, so only work on
		// other threads can make the condition true within its 5 seconds.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}
}
