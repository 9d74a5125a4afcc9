/*
 * Sends an old-dongle command as a HID output report and reads the reply as an input report, using
 * USB control transfers. getInstance swaps the connection held by the single shared instance, so
 * each command goes over whichever connection was passed last. The interface number is looked up
 * from UsbHid.myUsbDevice on every call and falls back to 0.
 */
package com.obmelin.karaok.olddgUtils;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import com.obmelin.karaok.utils.UsbHid;

/**
 * 旧版dongle的4字节命令：HID SET_REPORT 发出命令，GET_REPORT 读回应答。
 */
public class HidReadWrite {
	private static final String TAG = "HidReadWrite";
	private static final int TIMEOUT = 500;
	private static HidReadWrite hidReadWrite = new HidReadWrite();
	private UsbDeviceConnection mConnection;

	/**
	 * 每次都换成传入的连接，连接可以为 null
	 */
	public static HidReadWrite getInstance(UsbDeviceConnection connection) {
		hidReadWrite.mConnection = connection;
		return hidReadWrite;
	}

	/**
	 * @return dongle的应答，至少4个字节；没有连接或读写失败时全为0
	 */
	public byte[] UsbHidSendCommand(byte[] command, int length) {
		// A length below 4 still gets a 4-byte reply buffer; a length of 2, for example, gives 4.
		byte[] recv = new byte[Math.max(length, 4)];
		UsbDeviceConnection connection = mConnection;
		if (connection == null) {
			Log.e(TAG, "no dongle connection");
			return recv;
		}
		// HID接口号，旧版dongle取第一个HID接口，同 UsbHid.findInterface
		int index = 0;
		UsbDevice device = UsbHid.myUsbDevice;
		if (device != null) {
			for (int i = 0; i < device.getInterfaceCount(); i++) {
				if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
					index = device.getInterface(i).getId();
					break;
				}
			}
		}
		// SET_REPORT (输出报告) 后 GET_REPORT (输入报告)
		if (connection.controlTransfer(0x21, 0x09, 0x0200, index, command, length, TIMEOUT) < 0
				|| connection.controlTransfer(0xA1, 0x01, 0x0100, index, recv, recv.length, TIMEOUT) < 0) {
			Log.e(TAG, "command failed");
			// A fresh zeroed buffer is returned instead of recv, so bytes a partial read may have
			// left in recv never reach the caller.
			return new byte[recv.length];
		}
		return recv;
	}
}
