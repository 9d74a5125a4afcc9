/*
 * Binds PlayAidlService through DataTransect, the client a karaoke app uses, and calls its
 * methods. The app's broadcast receivers are driven directly through onReceive. Setup stores
 * switchlog, hands the service's binder to the bind intent, calls playInit, then waits for
 * PlayParam.stateId to turn non-negative and idles the looper until detection and the dongle chain
 * finish. Most checks search the native log at Constant.file + Constant.logFile, or read the
 * hot-key broadcasts for device states.
 */
package com.obmelin.karaok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.os.Looper;

import com.obmelin.karaok.broadcast.BleBroadcast;
import com.obmelin.karaok.broadcast.BootBroadcast;
import com.obmelin.karaok.broadcast.KonkaSlientInstallBroadCast;
import com.obmelin.karaok.broadcast.KonkaVolBroadcast;
import com.obmelin.karaok.broadcast.NetBroadcast;
import com.obmelin.karaok.broadcast.Q3VolBroadcast;
import com.obmelin.karaok.broadcast.SendHotKeyBroadcast;
import com.obmelin.karaok.broadcast.TestService;
import com.obmelin.karaok.broadcast.UsbBroadcast;
import com.obmelin.karaok.broadcast.bootService;
import com.obmelin.karaok.service.DataTransect;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.service.PlayParam;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** The service, through DataTransect as a karaoke app binds it, and its receivers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private Application app;
	private ServiceController<PlayAidlService> service;
	private DataTransect client;

	@Before
	public void bind() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The same preference the main screen's log switch sets. It is stored before the service
		// is created, and the native-log checks depend on it.
		SharedPreferencesUtils.setParam(app, "switchlog", true);
		Intent intent = new Intent("com.play.aidl.action.PLAY_SERVICE").setPackage("com.obmelin.karaok");
		service = Robolectric.buildService(PlayAidlService.class, intent).create();
		// bindService with this intent then gets the binder from this service's own onBind.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, PlayAidlService.class), service.get().onBind(intent));
		client = new DataTransect(app);
		assertEquals(0, client.playInit(app));
		// Waits up to 5 s (500 passes of 10 ms) and idles the looper on every pass, so posted
		// callbacks can run.
		for (int i = 0; i < 500 && PlayParam.stateId < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the detection thread, then the dongle chain 1000..1005 on the main looper
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@After
	public void destroy() {
		// playDestroy goes first, while the service still exists.
		client.playDestroy();
		service.destroy();
	}

	private String nativeLog() {
		return LogHttpUtil.readTxt(Constant.file + Constant.logFile);
	}

	/**
	 * Matches the action or the component class, since services can be started either way.
	 */
	private Intent started(String name) {
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (name.equals(intent.getAction()) || intent.getComponent() != null
					&& name.equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	/**
	 * The newest broadcast with this action that has key, because the hot-key action carries mic,
	 * usb or ble extras in separate broadcasts.
	 */
	private Intent lastBroadcast(String action, String key) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction()) && sent.get(i).hasExtra(key)) {
				return sent.get(i);
			}
		}
		return null;
	}

	@Test
	public void initDetectsDevicesAndLoadsTheBaseConfig() {
		assertTrue(PlayParam.stateId >= 0);
		// With nothing plugged, the states are mic 2, usb 1 and ble 1. The attach tests show 0 for
		// a connected device and 1 after removal.
		assertEquals(2, lastBroadcast("com.obmelin.karaok.hotkey", "mic").getIntExtra("mic", -1));
		assertEquals(1, lastBroadcast("com.obmelin.karaok.hotkey", "usb").getIntExtra("usb", -1));
		assertEquals(1, lastBroadcast("com.obmelin.karaok.hotkey", "ble").getIntExtra("ble", -1));
		assertNotNull(PlayAidlService.baseInfo);
		assertTrue(SharedPreferencesUtils.getBooleanParam(app, "isAudioDestroy", false));
		// audioinit logs the native log path, so this line also shows that the log file was
		// written.
		assertTrue(nativeLog().contains("audioinit " + Constant.file + Constant.logFile));
	}

	@Test
	public void openAndCloseTheMic() {
		// Success is any non-negative result, and the device id passed in is the one reported
		// back.
		assertTrue(client.openMisc(1, 16) >= 0);
		assertEquals(16, client.getDeviceId());
		assertTrue((Boolean) SharedPreferencesUtils.getParam("isAudioClose", false));
		assertEquals(0, client.audionotifystart());
		assertEquals(0, client.audionotifyclose());
		assertEquals(0, client.closeMisc());
		// The default is true, so a false here must be a stored value.
		assertFalse((Boolean) SharedPreferencesUtils.getParam("isAudioClose", true));
		String log = nativeLog();
		assertTrue(log.contains("audioopen mode=1 devid=16"));
		assertTrue(log.contains("audionotifystatus 1"));
		assertTrue(log.contains("audionotifystatus 2"));
		assertTrue(log.contains("audioclose"));
	}

	@Test
	public void volumesAndReverb() {
		client.setMediaVol(30);
		client.setMiscVol(70);
		client.setReverb(5);
		assertEquals(5, client.getReverb());
		// type=0 follows setMediaVol and type=1 follows setMiscVol.
		assertTrue(nativeLog().contains("audiosetvolume type=0 vol=30"));
		assertTrue(nativeLog().contains("audiosetvolume type=1 vol=70"));
	}

	@Test
	public void queriesPassTheNativeValues() {
		// 256 comes back whole, so the device id is not cut to a byte.
		client.openMisc(1, 256);
		assertEquals(256, client.getDeviceId());
		// Each client call must return exactly what the matching static service call returns,
		// whatever that value is.
		assertEquals(PlayAidlService.audioGetMediaPosition(), client.audioGetMediaPosition());
		assertEquals(PlayAidlService.audioSetPhone(1), client.audioSetPhone(1));
		assertEquals(PlayAidlService.audioSetPhoneAtt(2), client.audioSetPhoneAtt(2));
		assertEquals(PlayAidlService.audioGetPhoneNum(), client.audioGetPhoneNum());
		assertEquals(PlayAidlService.audioGetPhonePacklen(), client.audioGetPhonePacklen());
	}

	@Test
	public void buffersAndTheApkUpdateState() {
		assertEquals(PlayAidlService.baseInfo.getClientBuffer(), client.getClientBuffer());
		assertEquals(PlayAidlService.baseInfo.getServiceBuffer(), client.getServiceBuffer());
		// a forced update is reported once, then cleared
		SharedPreferencesUtils.setParam(app, "fileUrl", "http://127.0.0.1/k.apk");
		SharedPreferencesUtils.setParam(app, "upgradeType", "02");
		SharedPreferencesUtils.setParam(app, "updateState", "update");
		assertEquals("http://127.0.0.1/k.apk", client.getUpdateUrl());
		// upgradeType "02" is reported as 2.
		assertEquals(2, client.getApkVer());
		assertEquals(0, client.getApkVer());
		// a client older than the update's dependent version is not told
		SharedPreferencesUtils.setParam(app, "dependentCode", "50");
		SharedPreferencesUtils.setParam(app, "upgradeType", "01");
		SharedPreferencesUtils.setParam(app, "updateState", "update");
		// 40 is below the dependentCode of 50, so the "01" update reports 0.
		client.setTencentApkVer(40);
		assertEquals(0, client.getApkVer());
		assertEquals(2, client.setSoVer(1000));
		// closeServer returns 0 and shows in the native log as audioserverclose.
		assertEquals(0, client.closeServer());
		assertTrue(nativeLog().contains("audioserverclose"));
	}

	@Test
	public void commonMethods() {
		// Known commands give the version, the error info and the code for the given text. The
		// unknown command 9 gives the fixed text below.
		assertEquals("1.0.1", client.commonMethodStr(PlayAidlService.CMD_GET_OBMELIN_VERSION, 0, 0, ""));
		assertEquals(PlayAidlService.getErrorCodeInfo(), client.commonMethodStr(PlayAidlService.CMD_GET_ERROR_INFO, 0, 0, ""));
		assertEquals(PlayAidlService.getCode("abc"), client.commonMethodStr(PlayAidlService.CMD_GET_AUTH_CODE, 0, 0, "abc"));
		assertEquals("commonMethodStr==devuser", client.commonMethodStr(9, 0, 0, ""));
		assertEquals(100, client.commonMethodInt(1, 2, 3, "x"));
	}

	@Test
	public void destroyEndsTheSessionAndOnDestroyReleasesAnOpenOne() {
		// Destroying the service with the mic open clears both isAudioClose and isAudioDestroy.
		client.openMisc(1, 16);
		service.destroy();
		assertFalse((Boolean) SharedPreferencesUtils.getParam("isAudioClose", true));
		assertFalse((Boolean) SharedPreferencesUtils.getParam("isAudioDestroy", true));
		assertEquals(0, client.playDestroy());
		// After the service is gone, stateId is back at -1 and openMisc fails with -1.
		assertEquals(-1, PlayParam.stateId);
		assertEquals(-1, client.openMisc(1, 16));
		// A fresh service is created so the After method has one to destroy.
		service = Robolectric.buildService(PlayAidlService.class).create();
	}

	@Test
	public void bootStartsTheUpdateCheckAndTheReportService() {
		// Cleared so started() finds only what the boot receiver starts.
		shadowOf(app).clearStartedServices();
		new BootBroadcast().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Boot sets isAudioDestroy back to false after setup had made it true.
		assertFalse(SharedPreferencesUtils.getBooleanParam(app, "isAudioDestroy", true));
		assertNotNull(started(bootService.class.getName()));
		assertEquals("boot", started("com.obmelin.useractionmanager.UserActionService").getStringExtra("boot"));
	}

	@Test
	public void usbReceiverAttachAndDetach() {
		// Built with the service's own USB VID/PID and the product name 2.4G.
		UsbDevice receiver = new UsbDevice.Builder("/dev/bus/usb/001/003", PlayAidlService.Usb_VendorID,
				PlayAidlService.Usb_ProductID, 0, 0, 0, "maker", "2.4G", "1.0", new UsbConfiguration[0], "0002",
				false, false, false, false, false).build(new IUsbSerialReader.Default());
		new UsbBroadcast().onReceive(app, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, receiver));
		// Attach broadcasts usb 0 at once, but PlayAidlService.Usb is set only after the looper
		// runs, which is why the 300 ms idle follows.
		assertEquals(0, lastBroadcast("com.obmelin.karaok.hotkey", "usb").getIntExtra("usb", -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("2.4G", PlayAidlService.Usb);
		new UsbBroadcast().onReceive(app, new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, receiver));
		assertEquals(1, lastBroadcast("com.obmelin.karaok.hotkey", "usb").getIntExtra("usb", -1));
		assertEquals("", PlayAidlService.Usb);
		// The USB device logs as type 2 and BLE below as type 3. The state is 1 on connect and 0
		// on removal.
		assertTrue(nativeLog().contains("audioupdatedev 2 1"));
		assertTrue(nativeLog().contains("audioupdatedev 2 0"));
	}

	@Test
	public void bleRemoteConnectAndDisconnect() {
		BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		// The remote counts only under the name Constant.BLE_NAME.
		shadowOf(remote).setName(Constant.BLE_NAME);
		Intent intent = new Intent("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")
				.putExtra(BluetoothDevice.EXTRA_DEVICE, remote)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED);
		new BleBroadcast().onReceive(app, intent);
		assertEquals(0, lastBroadcast("com.obmelin.karaok.hotkey", "ble").getIntExtra("ble", -1));
		assertEquals("ble", PlayAidlService.ble);
		// The same intent is sent again with its state replaced by STATE_DISCONNECTED.
		new BleBroadcast().onReceive(app, intent.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
		assertEquals(1, lastBroadcast("com.obmelin.karaok.hotkey", "ble").getIntExtra("ble", -1));
		assertTrue(nativeLog().contains("audioupdatedev 3 1"));
		assertTrue(nativeLog().contains("audioupdatedev 3 0"));
	}

	@Test
	public void networkBackRunsTheDetectionAgain() {
		// Cleared so the checks see only the broadcasts from this receiver's detection run.
		shadowOf(app).clearBroadcastIntents();
		new NetBroadcast().onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertNotNull(lastBroadcast("com.obmelin.karaok.hotkey", "usb"));
		assertNotNull(lastBroadcast("com.obmelin.karaok.hotkey", "ble"));
	}

	@Test
	public void systemVolumeReachesTheNativeVolume() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// For the CUR_VOLUME receiver, the stream volume and the curVolume extra agree at 7.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		new Q3VolBroadcast().onReceive(app, new Intent("com.obmelin.karaok.action.CUR_VOLUME").putExtra("curVolume", 7));
		assertTrue(nativeLog().contains("audiosetvolume type=2 vol=7"));
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		// With HS_1, the VOLUME_CHANGED receiver reads the stream volume, 9, and sends it as type
		// 2.
		PlayAidlService.deviceMode_so = Constant.HS_1;
		new KonkaVolBroadcast().onReceive(app, new Intent("android.media.VOLUME_CHANGED_ACTION"));
		assertTrue(nativeLog().contains("audiosetvolume type=2 vol=9"));
		// other models leave the volume to the system
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		PlayAidlService.deviceMode_so = "other";
		new KonkaVolBroadcast().onReceive(app, new Intent("android.media.VOLUME_CHANGED_ACTION"));
		assertFalse(nativeLog().contains("audiosetvolume type=2 vol=4"));
	}

	@Test
	public void vendorHotKeys() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// With HS_2, key 24 applies the volume only after a delay. Nothing is logged until the
		// looper has run for 1 s.
		PlayAidlService.deviceMode_so = Constant.HS_2;
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		new SendHotKeyBroadcast().onReceive(app, new Intent("com.obmelin.karaok.action.SPECIAL_KEY").putExtra("specialKey", 24));
		assertFalse(nativeLog().contains("audiosetvolume type=2 vol=5"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(nativeLog().contains("audiosetvolume type=2 vol=5"));
		// Key 130 starts an activity. Key 26 closes and then destroys the native audio, as the
		// order in the log shows.
		new SendHotKeyBroadcast().onReceive(app, new Intent("com.obmelin.karaok.action.SPECIAL_KEY").putExtra("specialKey", 130));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertNotNull(launch);
		new SendHotKeyBroadcast().onReceive(app, new Intent("com.obmelin.karaok.action.SPECIAL_KEY").putExtra("specialKey", 26));
		String log = nativeLog();
		assertTrue(log.lastIndexOf("audiodestroy") > log.lastIndexOf("audioclose"));
	}

	@Test
	public void installResultIsOnlyLoggedAndScreenOnStartsTestService() {
		// The install-result receiver only logs the status code under its tag.
		new KonkaSlientInstallBroadCast().onReceive(app, new Intent("com.konka.ACTION.SILENT_INSTALL_RESULT").putExtra("SILENT_INSTALL_RESULT", 1));
		assertEquals("安装状态码:1", ShadowLog.getLogsForTag("Recevier1 installStatus").get(0).msg);
		// Screen-on goes through sendBroadcast and a looper pass, so the receiver the app has
		// registered for it starts TestService.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(started(TestService.class.getName()));
	}
}
