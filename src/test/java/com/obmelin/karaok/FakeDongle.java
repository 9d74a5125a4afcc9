/*
 * Robolectric shadow of UsbDeviceConnection that answers the app's dongle traffic and keeps static
 * records of it under the class lock. An OUT bulkTransfer stores the report and works out one
 * pending answer, which the next IN read hands back once. controlTransfer does the same for HID
 * SET_REPORT and GET_REPORT. Tests steer it through silent and status, read it through received,
 * flashed, commands and last, and call reset between cases because all state is static.
 */
package com.obmelin.karaok;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test-side stand-in for the mic dongle: a shadow of UsbDeviceConnection that answers the app's
 * reports, 64-byte ones on the 0x04/0x84 endpoints (new dongle) and 4-byte HID SET/GET_REPORT
 * control transfers on interface 3 (old dongle).
 */
@Implements(UsbDeviceConnection.class)
public class FakeDongle {
	static final int VID = 3190, PID = 4644, HID_INTERFACE = 3;
	static final String PRODUCT = "TV Mic Dongle";
	static final String VERSION = "0001_240101_v12";

	static final List<byte[]> received = new ArrayList<byte[]>();
	static final ByteArrayOutputStream flashed = new ByteArrayOutputStream();
	static boolean silent;
	static final int[] status = new int[8]; // status of the answer to update step 01..07, -1 for none
	/**
	 * Answer to the latest OUT report, taken by the next read. While it is null, reads return -1.
	 */
	private static byte[] answer;

	/**
	 * Clears every record and override, so each case starts with an empty log and normal answers.
	 */
	static synchronized void reset() {
		received.clear();
		flashed.reset();
		silent = false;
		Arrays.fill(status, 0);
		answer = null;
	}

	/** Plugs the dongle in with permission granted: an audio interface 0 and HID interface 3 with IN 0x84 / OUT 0x04. */
	static UsbDevice plugIn(Context context) {
		// Interface numbers matter: controlTransfer answers only index 3, never the audio
		// interface 0.
		UsbInterface audio = new UsbInterface(0, 0, "audio", UsbConstants.USB_CLASS_AUDIO, 1, 0);
		audio.setEndpoints(new Parcelable[0]);
		UsbInterface hid = new UsbInterface(HID_INTERFACE, 0, "hid", UsbConstants.USB_CLASS_HID, 0, 0);
		hid.setEndpoints(new Parcelable[] {new UsbEndpoint(0x84, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
				new UsbEndpoint(0x04, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
		UsbConfiguration config = new UsbConfiguration(1, "config", 0x80, 50);
		config.setInterfaces(new Parcelable[] {audio, hid});
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", VID, PID, 0, 0, 0, "maker", PRODUCT, "1.0",
				new UsbConfiguration[] {config}, "0001", true, true, false, false, false)
				.build(new IUsbSerialReader.Default());
		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
		return device;
	}

	/** Hex of the first byte(s) of each report received, e.g. "51 04 01" or "8003 8001 8099". */
	static synchronized String commands() {
		StringBuilder s = new StringBuilder();
		for (byte[] r : received) {
			// 4-byte reports show two bytes, and 64-byte reports show their command byte at index
			// 8.
			s.append(s.length() == 0 ? "" : " ").append(r.length == 4 ? String.format("%02x%02x", r[0], r[1])
					: String.format("%02x", r[8]));
		}
		return s.toString();
	}

	static synchronized byte[] last(int cmd) {
		// Searches from the newest report backwards, so a resent command gives its last copy.
		for (int i = received.size() - 1; i >= 0; i--) {
			if (received.get(i).length == 64 && received.get(i)[8] == cmd) {
				return received.get(i);
			}
		}
		return null;
	}

	@Implementation
	protected boolean claimInterface(UsbInterface intf, boolean force) {
		return true;
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		return bulkTransfer(endpoint, buffer, 0, length, timeout);
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
		// The class lock is needed because the flash worker thread and the test thread both use
		// the static state.
		synchronized (FakeDongle.class) {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				byte[] report = Arrays.copyOfRange(buffer, offset, offset + length);
				received.add(report);
				// Each OUT replaces the pending answer, so an answer nobody read is lost. When
				// silent, no answer is left, so every read fails.
				answer = silent ? null : answer(report);
				return length;
			}
			if (answer == null) {
				return -1;
			}
			// The answer is cleared here, so a second read without a new OUT returns -1.
			System.arraycopy(answer, 0, buffer, offset, length);
			answer = null;
			return length;
		}
	}

	@Implementation
	protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length,
			int timeout) {
		synchronized (FakeDongle.class) {
			// Silent mode and any other interface both fail like a stalled request.
			if (silent || index != HID_INTERFACE) {
				return -1;
			}
			// 0x21/0x09 is a HID class SET_REPORT to the interface, and 0xA1/0x01 is the matching
			// GET_REPORT.
			if (requestType == 0x21 && request == 0x09) {
				byte[] command = Arrays.copyOf(buffer, length);
				received.add(command);
				// 80 cc aa bb -> 80 cc aa bb^5A; 80 01 (connect state) gives both channels, 80 02 a headset in
				answer = new byte[] {command[0], command[1], command[1] == 0x01 ? 3 : command[2],
						(byte) (command[1] == 0x02 ? 1 : command[3] ^ 0x5A)};
				return length;
			}
			// A GET_REPORT with no pending answer fails with -1, as does any other request.
			if (requestType == 0xA1 && request == 0x01 && answer != null) {
				System.arraycopy(answer, 0, buffer, 0, 4);
				answer = null;
				return 4;
			}
			return -1;
		}
	}

	private static byte[] answer(byte[] r) {
		// len is byte 5. The checksum at len+3 must equal the low byte of the sum of bytes
		// 4..len+2. For example, len 10 sums bytes 4..12 and compares byte 13.
		int len = r[5] & 0xFF, sum = 0;
		for (int i = 4; i < len + 3; i++) {
			sum += r[i];
		}
		if (r[0] != 0x4F || r[2] != 0x55 || r[len + 3] != (byte) sum) {
			return null;
		}
		// The reply header echoes the request's type byte 4 and command byte 8.
		byte[] a = new byte[64];
		a[0] = 0x24;
		a[1] = (byte) 0x90;
		a[2] = 0x55;
		a[4] = r[4];
		a[8] = r[8];
		// Type 0xE2 covers the state and authentication commands, and 0xF0 the version and update
		// steps.
		if (r[4] == (byte) 0xE2 && r[8] == 0x51) {
			a[9] = 1; // left mic on, right on, power on, reverb 3
			a[10] = 1;
			a[11] = 1;
			a[12] = 3;
		} else if (r[4] == (byte) 0xE2 && r[8] == 0x04) {
			// The 16 random bytes at 10..25 come back XOR 0x5A at 10..25 and XOR 0xA5 at 26..41.
			for (int i = 0; i < 16; i++) {
				a[10 + i] = (byte) (r[10 + i] ^ 0x5A);
				a[26 + i] = (byte) (r[10 + i] ^ 0xA5);
			}
		} else if (r[4] == (byte) 0xF0 && r[8] == 0x01) {
			System.arraycopy(VERSION.getBytes(), 0, a, 10, 15);
		} else if (r[4] == (byte) 0xF0 && r[8] == 0x04) {
			// offset [9..12], length [13], data from [14]
			int at = (r[9] & 0xFF) | (r[10] & 0xFF) << 8;
			if (at != flashed.size()) {
				a[9] = 1;
			} else {
				flashed.write(r, 14, r[13]);
			}
		} else if (r[4] != (byte) 0xF0) {
			return null;
		}
		// An override applies only to 0xF0 commands below 8 whose status is nonzero. Byte 9
		// carries the status, and -1 withholds the answer. For example, status[2] = 2 answers step
		// 02 with 2.
		if (r[4] == (byte) 0xF0 && r[8] < status.length && status[r[8]] != 0) {
			a[9] = (byte) status[r[8]];
			return status[r[8]] < 0 ? null : a;
		}
		return a;
	}
}
