/*
 * Sends and receives the new dongle's 64-byte packets through USB bulk transfers with a 500 ms
 * timeout. Every read path ends in updateInterfaceReadJiami and every write path ends in
 * updateInterfaceWrite, and both give -1 when UsbHid has no connection or endpoint.
 * updateInterfaceReadVersion reads one reply and takes the version text from it only when the
 * reply matches the version command.
 */
package com.obmelin.karaok.newdgUtils;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import com.obmelin.karaok.utils.UsbHid;

/**
 * 新版dongle的64字节报文读写：写 OUT 0x04，读 IN 0x84。
 * 连接和端点每次都取 UsbHid 当前的静态值，因为重新连接会替换它们。
 */
public class NanoUsbManager {
	private static final String TAG = "NanoUsbManager";
	private static final int TIMEOUT = 500;
	private static NanoUsbManager nanoUsbManager = new NanoUsbManager();

	/**
	 * The context is ignored; every caller shares the one instance, which keeps no state of its
	 * own.
	 */
	public static NanoUsbManager instance(Context context) {
		return nanoUsbManager;
	}

	/**
	 * @return 写出的字节数，失败或没有连接时为 -1
	 */
	public int updateInterfaceWrite(Context context, byte[] data) {
		UsbDeviceConnection connection = UsbHid.myDeviceConnection;
		UsbEndpoint endpoint = UsbHid.mUpdateEndpointWrite;
		if (connection == null || endpoint == null) {
			Log.e(TAG, "write: dongle not connected");
			return -1;
		}
		// bulkTransfer's result, the byte count or a negative value on failure, goes straight back
		// to the caller.
		return connection.bulkTransfer(endpoint, data, data.length, TIMEOUT);
	}

	/**
	 * @return 读到的字节数，失败或没有连接时为 -1
	 */
	public int updateInterfaceRead(Context context, byte[] buf) {
		// Reads up to the whole buffer; the context is not used.
		return updateInterfaceReadJiami(buf, buf.length);
	}

	public int updateInterfaceWriteGener(byte[] data) {
		return updateInterfaceWrite(null, data);
	}

	public int updateInterfaceReadGener(byte[] buf) {
		return updateInterfaceReadJiami(buf, buf.length);
	}

	/**
	 * A len smaller than buf.length fills only the first len bytes.
	 */
	public int updateInterfaceReadJiami(byte[] buf, int len) {
		UsbDeviceConnection connection = UsbHid.myDeviceConnection;
		UsbEndpoint endpoint = UsbHid.mUpdateEndpointRead;
		if (connection == null || endpoint == null) {
			Log.e(TAG, "read: dongle not connected");
			return -1;
		}
		return connection.bulkTransfer(endpoint, buf, len, TIMEOUT);
	}

	/**
	 * 读 Shell_dongleVersion 的回包：[8]回显 01，[9]状态 0，[10..24] 版本号，格式同升级文件头的 8..22 (xxxx_xxxxxx_ver)。
	 *
	 * @return 没有连接时为 Common.ConnectionNull，读失败或不是版本回包时为 ""
	 */
	public String updateInterfaceReadVersion(byte[] buf) {
		if (UsbHid.myDeviceConnection == null) {
			return Common.ConnectionNull;
		}
		// Rejects a failed read, a first byte other than 0x24, a command echo other than 0x01, or
		// a non-zero status.
		if (updateInterfaceReadJiami(buf, buf.length) < 0 || buf[0] != 0x24
				|| buf[8] != Common.Shell_dongleVersion[8] || buf[9] != 0) {
			return "";
		}
		return dgUtils.GetByteCharString(buf, 10, 15);
	}
}
