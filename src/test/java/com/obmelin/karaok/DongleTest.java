/*
 * Drives the dongle code through a USB connection that FakeDongle answers and records. Each test
 * plugs the dongle in and opens it through UsbHid, with a one-entry mic list naming the model. It
 * then either runs the service's handshake chain on the main looper, or starts a firmware flash on
 * a worker and polls the broadcasts. The asserts compare the reports logged by FakeDongle, the
 * stored dongle info and the broadcast extras.
 */
package com.obmelin.karaok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.obmelin.karaok.newdgUtils.Common;
import com.obmelin.karaok.newdgUtils.UpDateFile;
import com.obmelin.karaok.newdgUtils.dgUtils;
import com.obmelin.karaok.olddgUtils.HidMicState;
import com.obmelin.karaok.olddgUtils.HidOldOrNewSend;
import com.obmelin.karaok.olddgUtils.HidUpdateUtils;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.update.BaseMicInfo;
import com.obmelin.karaok.utils.DeviceInfo;
import com.obmelin.karaok.utils.SharedPreferencesUtils;
import com.obmelin.karaok.utils.UsbHid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dongle handshake and the firmware flash against FakeDongle. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeDongle.class)
public class DongleTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// reset drops the reports and status overrides left by an earlier test, so commands()
		// lists only this test's traffic.
		FakeDongle.reset();
		Robolectric.buildService(PlayAidlService.class).create();
	}

	@After
	public void unplug() {
		// the dongle statics outlive the test; other test classes share this sandbox
		UsbHid.myDeviceConnection = null;
		UsbHid.myUsbDevice = null;
		UsbHid.tempInt = 0;
	}

	/** Plugs in and opens the dongle through UsbHid, listed as model "3" (new) or "1" (old). */
	private void connect(String model) {
		FakeDongle.plugIn(app);
		BaseMicInfo mic = new BaseMicInfo();
		mic.setVid(FakeDongle.VID);
		mic.setPid(FakeDongle.PID);
		mic.setModel(model);
		// The single entry carries the plugged dongle's VID and PID, so the model given here is
		// the only one that can match it.
		PlayAidlService.micList = new ArrayList<BaseMicInfo>(Arrays.asList(mic));
		PlayAidlService.ProductID = FakeDongle.PID;
		UsbHid hid = UsbHid.getInstance(app);
		// The three steps run in order: open by VID/PID, find the HID interface, connect. && stops
		// at the first failure, and the assert then fails.
		assertTrue(hid.OpenDevice(FakeDongle.VID, FakeDongle.PID) && hid.findInterface() && hid.ConnectDevice());
	}

	/** Runs the service's chain 1000..1005 and returns the last hot-key "mic" value. */
	private int handshake() {
		// The main looper is paused, so idleFor moves its clock three seconds ahead and runs the
		// delayed messages of the chain.
		PlayAidlService.handler.sendEmptyMessage(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Starts at -1, so a run without a hot-key broadcast returns -1. Each later broadcast
		// overrides the value, so the last one wins.
		int mic = -1;
		for (Intent i : broadcasts(HidMicState.HOT_KEY)) {
			mic = i.getIntExtra("mic", mic);
		}
		return mic;
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<Intent>();
		// The list is copied before it is walked, because the flash worker may add broadcasts
		// while the test thread polls.
		for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
			if (action.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	/**
	 * Lower-case hex of b[from..to), two digits per byte. For example, 0x0A and 0xFF give "0aff".
	 */
	private static String hex(byte[] b, int from, int to) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < to; i++) {
			s.append(String.format("%02x", b[i]));
		}
		return s.toString();
	}

	@Test
	public void newDongleHandshakeAuthenticatesAndStoresDongleInfo() {
		connect("3");
		assertEquals(0, handshake());

		// The new protocol sends three 64-byte reports, shown by their command byte at index 8.
		assertEquals("51 04 01", FakeDongle.commands());
		// the code pairs the random bytes the dongle got with its answer
		byte[] random = FakeDongle.last(0x04);
		// The expected code is 96 hex digits: the 16 random bytes at 10..25, then each of them XOR
		// 0x5A, then each XOR 0xA5.
		StringBuilder answer = new StringBuilder();
		for (int i = 10; i < 26; i++) {
			answer.append(String.format("%02x", (byte) (random[i] ^ 0x5A)));
		}
		for (int i = 10; i < 26; i++) {
			answer.append(String.format("%02x", (byte) (random[i] ^ 0xA5)));
		}
		assertEquals(hex(random, 10, 26) + answer, UsbHid.SEND_REV_CODE_1029);
		// The field is a flag; the static method of the same name returns 1 here and 0 in
		// silentDongleFailsAuth.
		assertTrue(PlayAidlService.IsMicDongle);
		assertEquals(1, PlayAidlService.IsMicDongle());
		// The version comes from the dongle's 0xF0/0x01 answer, and the serial from the UsbDevice
		// product name.
		assertEquals(FakeDongle.VERSION, DeviceInfo.getDongleVersionCode(app));
		assertEquals(FakeDongle.PRODUCT, DeviceInfo.getDongleSerialNum(app));
		assertEquals(FakeDongle.PID + "", DeviceInfo.getDonglePid(app));
	}

	@Test
	public void oldDongleHandshakeUsesHidReports() {
		connect("1");
		assertEquals(0, handshake());

		// The old protocol sends 4-byte SET_REPORT commands, shown by their first two bytes.
		assertEquals("8003 8001 8099", FakeDongle.commands());
		assertTrue(PlayAidlService.isUsbRecv);
		// the code is the random command sent and the dongle's answer
		byte[] sent = FakeDongle.received.get(2);
		byte[] answer = {sent[0], sent[1], sent[2], (byte) (sent[3] ^ 0x5A)};
		assertEquals(hex(sent, 0, 4) + hex(answer, 0, 4), UsbHid.SEND_REV_CODE);
		assertTrue(PlayAidlService.IsMicDongle);
	}

	@Test
	public void silentDongleFailsAuth() {
		connect("3");
		FakeDongle.silent = true;
		// With no answers, the last hot-key mic value is 1, and no dongle version gets stored.
		assertEquals(1, handshake());

		assertFalse(PlayAidlService.IsMicDongle);
		assertEquals(0, PlayAidlService.IsMicDongle());
		assertEquals("", DeviceInfo.getDongleVersionCode(app));
	}

	/** A firmware file as the update check saves it: *NANOIC* header of 60 bytes, then the image. */
	private byte[] firmware(String flag) throws Exception {
		// The header is 60 bytes, with the flag at 0..7 and the version text at 8..22. The
		// successful flash stores that version text as the dongle version.
		byte[] bin = new byte[60 + 128];
		System.arraycopy(flag.getBytes(), 0, bin, 0, 8);
		System.arraycopy("0001_240301_v13".getBytes(), 0, bin, 8, 15);
		bin[28] = (byte) 128;
		// Each image byte equals its index cut to a byte, so a misplaced chunk breaks the
		// byte-for-byte check.
		for (int i = 60; i < bin.length; i++) {
			bin[i] = (byte) i;
		}
		// This is the path the flash reads. Both the successful run and the failed run delete the
		// file afterwards.
		File file = new File(Constant.AppFilePath.dongleUpdateFilePath + "usbupdate.bin");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(bin);
		out.close();
		return bin;
	}

	/** Starts the flash and waits for its last "dongleota" broadcast, or null after the worker is done. */
	private String flash() throws Exception {
		SharedPreferencesUtils.setStringParam(app, Common.DongleInfo.dongleServerUpdateVersion,
				dgUtils.readServerDongleVersion(app));
		HidOldOrNewSend.getInstance(app);
		HidUpdateUtils.getInstance(app).updateHid();
		// Polls for up to 30 s in 100 ms steps, and a final "success" or "fail" ends the wait. If
		// no OTA broadcast has come by the 21st poll (about 2.1 s), the flash counts as never
		// started and null is returned.
		for (int i = 0; i < 300; i++) {
			Thread.sleep(100);
			List<Intent> ota = broadcasts(HidMicState.OTA_KEY);
			String last = ota.isEmpty() ? null : ota.get(ota.size() - 1).getStringExtra("dongleota");
			if ("success".equals(last) || "fail".equals(last) || (last == null && i == 20)) {
				return last;
			}
		}
		// "timeout" tells a stuck flash apart from a refused one, which returns null.
		return "timeout";
	}

	@Test
	public void flashWritesTheImageAndReportsSuccess() throws Exception {
		connect("3");
		byte[] bin = firmware("*NANOIC*");
		assertEquals("success", flash());

		// The whole 188-byte file, header included, must reach the dongle in order.
		assertArrayEquals(bin, FakeDongle.flashed.toByteArray());
		// Step 03, step 02, six 04 chunks carrying the 188 bytes, then 05 and 07.
		assertEquals("03 02 04 04 04 04 04 04 05 07", FakeDongle.commands());
		assertEquals("0001_240301_v13", DeviceInfo.getDongleVersionCode(app));
		assertFalse(new File(Constant.AppFilePath.dongleUpdateFilePath + "usbupdate.bin").exists());
	}

	@Test
	public void flashRefusesABadFileAndStopsOnDongleError() throws Exception {
		connect("3");
		firmware("*OTHER**");
		// A wrong flag is refused before any report goes out, so no OTA broadcast comes.
		assertNull(flash());
		assertEquals("", FakeDongle.commands());

		firmware("*NANOIC*");
		FakeDongle.status[2] = 2; // cannot enter the upgrade mode
		assertEquals("fail", flash());
		// The flash stops after step 02's error status, so no chunk is sent.
		assertEquals("03 02", FakeDongle.commands());
		assertFalse(new File(Constant.AppFilePath.dongleUpdateFilePath + "usbupdate.bin").exists());

		// the remote's file has its header at 0x8000
		byte[] remote = new byte[UpDateFile.REMOTE_FILE_BASE_ADDD + 188];
		System.arraycopy("*OTHER**".getBytes(), 0, remote, UpDateFile.REMOTE_FILE_BASE_ADDD, 8);
		FileOutputStream out = new FileOutputStream(Constant.AppFilePath.dongleUpdateFilePath + "usbupdate.bin");
		out.write(remote);
		out.close();
		// This is a remote file whose flag at REMOTE_FILE_BASE_ADDD does not match; its loader
		// returns 0.
		assertEquals(0, new UpDateFile().LoadUsbRemoteUpdateFile(app));
	}

	@Test
	public void flashFailsWhenAStepIsNeverConfirmed() throws Exception {
		connect("3");
		// {step, status of each of its answers (-1 none), reports sent}
		Object[][] cases = {{4, 2, "03 02 04 04 04"}, {5, 2, "03 02 04 04 04 04 04 04 05 05 05"},
				{7, -1, "03 02 04 04 04 04 04 04 05 07 07 07 07 07"}, {7, 2, "03 02 04 04 04 04 04 04 05 07 07 07 07 07"}};
		// Each case counts the tries of a step before "fail": three for 04 and for 05, and five
		// for 07, whether 07 answers with an error or not at all.
		for (Object[] c : cases) {
			// Both are cleared on every pass, so commands() and the last OTA broadcast belong to
			// this case alone.
			FakeDongle.reset();
			shadowOf(app).clearBroadcastIntents();
			firmware("*NANOIC*");
			FakeDongle.status[(Integer) c[0]] = (Integer) c[1];
			assertEquals("step " + c[0], "fail", flash());
			assertEquals(c[2], FakeDongle.commands());
		}
	}

	@Test
	public void micStateKeepsTheMicWhenAnotherDeviceFollows() {
		UsbDevice mic = FakeDongle.plugIn(app);
		UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
		// The second device has another VID/PID and is added after the dongle.
		shadowOf(usb).addOrUpdateUsbDevice(new UsbDevice.Builder("/dev/bus/usb/001/003", 1234, 5678, 0, 0, 0, "maker",
				"keyboard", "1.0", new UsbConfiguration[0], "0002", true, true, false, false, false)
				.build(new IUsbSerialReader.Default()), true);
		// the other device is enumerated after the mic
		assertEquals(5678, new ArrayList<UsbDevice>(usb.getDeviceList().values()).get(1).getProductId());

		// The later device must not replace the dongle found first.
		assertTrue(HidMicState.getMicDongleState(app));
		assertEquals(mic, UsbHid.myUsbDevice);
	}

	@Test
	public void checksumAndVersionTextTakeAnyByte() {
		// With 2 and 3 at indexes 4 and 5, index 6 becomes 5.
		assertEquals(5, dgUtils.setSumResult(new byte[] {0x4F, 0, 0, 0, 2, 3, 0}, 4, 5, 6)[6]);
		// The byte 0xE9 becomes U+00E9, and the trailing 0 is left out of the text.
		assertEquals("v\u00e9", dgUtils.GetByteCharString(new byte[] {'v', (byte) 0xE9, 0}, 0, 3));
	}
}
