/*
 * Sends microphone and dongle commands, choosing a path by UsbHid.tempInt: below 3 the work goes
 * to HidRWUtils, and at 3 or more the code picks or builds a 64-byte report, writes it through
 * NanoUsbManager, sleeps 50 ms and then reads the reply. The shared static mContext and path are
 * set only in getInstance, so it must be called before any instance method. The random-number
 * handshake leaves its result in UsbHid.SEND_REV_CODE_1029. The version read compares a stored
 * serial with PlayAidlService.UPDATE_CODE_PRODUCT_NAME to either start an update or delete the
 * cached update file, then saves the dongle info.
 */
package com.obmelin.karaok.olddgUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.karaok.newdgUtils.Common;
import com.obmelin.karaok.newdgUtils.NanoUsbManager;
import com.obmelin.karaok.newdgUtils.dgUtils;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.DeviceInfo;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;
import com.obmelin.karaok.utils.UsbHid;

import java.io.File;
import java.security.SecureRandom;

/**
 * 老的dongle上调兼容处理
 * 
 */
public class HidOldOrNewSend {
	private static final String TAG = "HidOldOrNewSend";
	/**
	 * Created eagerly, so the null check in getInstance only matters if this field is cleared
	 * elsewhere.
	 */
	private static HidOldOrNewSend hidOldOrNewSend = new HidOldOrNewSend();
	private static Context mContext;
	public static String path;
	public static final int Msg_sendVersionCommend = 1009;

	/**
	 * Each call overwrites the shared static context and path, so every method afterwards uses the
	 * context from the latest caller.
	 */
	public static HidOldOrNewSend getInstance(Context context) {
		mContext = context;
		// For example, a files dir of /data/x/files gives /data/x/files/UsbUpdate, and
		// setVersionInfo appends usbupdate.bin to it.
		path = mContext.getFilesDir() + File.separator + "UsbUpdate";
		if (hidOldOrNewSend == null) {
			hidOldOrNewSend = new HidOldOrNewSend();
		}
		return hidOldOrNewSend;
	}


	/**
	 * 初始化USB麦克风（仅旧dongle）
	 */
	public void getOldOrNewSendInitMic() {
		// Only tempInt values below 3 take this path; at 3 or more the call does nothing.
		if (UsbHid.tempInt < 3) {
			HidRWUtils hidRWUtils = HidRWUtils.getInstance(mContext);
			hidRWUtils.setInitMic(mContext);
		}
	}

	/**
	 * 注销USB麦克风（仅旧dongle）
	 */
	public void getOldOrNewSendDestroyMic() {
		if (UsbHid.tempInt < 3) {
			HidRWUtils hidRWUtils = HidRWUtils.getInstance(mContext);
			hidRWUtils.setDestroyMic(mContext);
		}
	}

	/**
	 * 读取麦克风当前连接状态
	 */
	public void getOldOrNewSendMicConnectState() {
		if (UsbHid.tempInt < 3) {
			HidRWUtils hidRWUtils = HidRWUtils.getInstance(mContext);
			hidRWUtils.getMicConnectState(mContext);
		} else {
			// Writes the connect-state command, waits 50 ms for the dongle, then reads and prints
			// the reply in ReadHxStatus; if the sleep is interrupted the read is skipped and only
			// the message is printed.
			dgUtils.LogShell("麦克风状态＝＝0x51", Common.Shell_dongleConnect);
			System.out.println("麦克风状态＝＝0x51");
			NanoUsbManager.instance(mContext).updateInterfaceWriteGener(Common.Shell_dongleConnect);

			try {
				Thread.sleep(50);
				ReadHxStatus();
			} catch (InterruptedException e) {
				System.out.println("ReadHxStatus===" + e.getLocalizedMessage());
			}
		}

	}

	/**
	 * 读取USB HID模式（仅旧dongle）
	 */
	public void getOldOrNewSendMicUsbHidMode() {
		if (UsbHid.tempInt < 3) {
			HidRWUtils hidRWUtils = HidRWUtils.getInstance(mContext);
			hidRWUtils.getUsbHidMode(mContext);
		}
	}

	/**
	 * 新dongle：发送随机数并读取dongle返回的随机数生成相关密钥；旧dongle：获取麦克风的状态
	 */
	public void getOldOrNewSendMicStateRandom() {
		// Builds and sends the host random block, then reads the dongle's answer in setJiami.
		if (UsbHid.tempInt >= 3) {
			// Assumes the string is an even-length hex string of at most 32 characters. An odd
			// length makes charAt(i + 1) throw, and more than 32 characters overruns hostRandom.
			String random = PlayAidlService.getRandom(16);
			int len = random.length();

			Log.d(TAG, "lry " + random);
			byte[] hostRandom = new byte[16];
			// Each pair of hex digits becomes one byte: for "a1", 10 << 4 = 160 plus 1 gives 161,
			// stored as (byte) -95; 32 digits fill all 16 bytes.
			for (int i = 0; i < len; i = i + 2) {
				hostRandom[i / 2] = (byte) ((Character.digit(random.charAt(i), 16) << 4)
						+ Character.digit(random.charAt(i + 1), 16));
			}

			// Bytes 3 and 7 are left at zero; bytes 10 to 25 carry the 16 host random bytes, and
			// byte 26 gets the checksum below.
			byte[] jiami_bb = new byte[64];
			jiami_bb[0] = (byte) 0x4f;
			jiami_bb[1] = (byte) 0x90;
			jiami_bb[2] = (byte) 0x55;
			jiami_bb[4] = (byte) 0xe2;
			jiami_bb[5] = (byte) 0x17;
			jiami_bb[6] = (byte) 0x01;
			jiami_bb[8] = (byte) 0x04;
			jiami_bb[9] = (byte) 0x15;

			jiami_bb[10] = hostRandom[0];
			jiami_bb[11] = hostRandom[1];
			jiami_bb[12] = hostRandom[2];
			jiami_bb[13] = hostRandom[3];
			jiami_bb[14] = hostRandom[4];
			jiami_bb[15] = hostRandom[5];
			jiami_bb[16] = hostRandom[6];
			jiami_bb[17] = hostRandom[7];

			jiami_bb[18] = hostRandom[8];
			jiami_bb[19] = hostRandom[9];
			jiami_bb[20] = hostRandom[10];
			jiami_bb[21] = hostRandom[11];
			jiami_bb[22] = hostRandom[12];
			jiami_bb[23] = hostRandom[13];
			jiami_bb[24] = hostRandom[14];
			jiami_bb[25] = hostRandom[15];

			// r1..r16 only fill usb_random_start, which is not sent.
			r1 = getRandomByte();
			r2 = getRandomByte();
			r3 = getRandomByte();
			r4 = getRandomByte();
			r5 = getRandomByte();
			r6 = getRandomByte();
			r7 = getRandomByte();
			r8 = getRandomByte();

			r9 = getRandomByte();
			r10 = getRandomByte();
			r11 = getRandomByte();
			r12 = getRandomByte();
			r13 = getRandomByte();
			r14 = getRandomByte();
			r15 = getRandomByte();
			// r1 to r15 are each 0 to 9, so r16 is between 0 and 135 before GetLeijiaByte turns it
			// into b16.
			r16 = r1 + r2 + r3 + r4 + r5 + r6
					+ r7 + r8 + r9 + r10 + r11 + r12
					+ r13 + r14 + r15;
			byte b16 = dgUtils.GetLeijiaByte(r16)[0];

			byte[] usb_random_start = new byte[64];
			usb_random_start[0] = (byte) 0x4f;
			usb_random_start[1] = (byte) 0x90;
			usb_random_start[2] = (byte) 0x55;
			usb_random_start[4] = (byte) 0xe2;
			usb_random_start[5] = (byte) 0x17;
			usb_random_start[6] = (byte) 0x01;
			usb_random_start[8] = (byte) 0x04;
			usb_random_start[9] = (byte) 0x15;
			usb_random_start[10] = (byte) r1;
			usb_random_start[11] = (byte) r2;
			usb_random_start[12] = (byte) r3;
			usb_random_start[13] = (byte) r4;
			usb_random_start[14] = (byte) r5;
			usb_random_start[15] = (byte) r6;
			usb_random_start[16] = (byte) r7;
			usb_random_start[17] = (byte) r8;
			usb_random_start[18] = (byte) r9;
			usb_random_start[19] = (byte) r10;
			usb_random_start[20] = (byte) r11;
			usb_random_start[21] = (byte) r12;
			usb_random_start[22] = (byte) r13;
			usb_random_start[23] = (byte) r14;
			usb_random_start[24] = (byte) r15;
			usb_random_start[25] = b16;
			// Adds bytes 4 to 25 as unsigned values (& 0xFF keeps 0xe2 at 226, not -30); the fixed
			// header bytes 4 to 9 alone give 226 + 23 + 1 + 0 + 4 + 21 = 275, and the random bytes
			// add to that before GetLeijiaByte yields byte 26.
			int sum = 0;
			for (int l = 4; l < 26; l++) {
				sum = sum + (jiami_bb[l] & 0xFF);
			}
			jiami_bb[26] = dgUtils.GetLeijiaByte(sum)[0];

			Log.i(TAG, "random_start===");
			// The reply must be read after this write, which is why setJiami runs only after the
			// 50 ms wait.
			NanoUsbManager.instance(mContext).updateInterfaceWriteGener(jiami_bb);
			try {
				Thread.sleep(50);
				setJiami(hostRandom);
			} catch (InterruptedException e) {
				System.out.println("setJiami===" + e.getLocalizedMessage());
			}
		} else {
			// With tempInt below 3 no handshake is sent; HidRWUtils reads the mic state instead.
			HidRWUtils hidRWUtils = HidRWUtils.getInstance(mContext);
			hidRWUtils.getMicState(mContext);
		}
	}

	/**
	 * 读取新dongle当前固件版本号
	 */
	public void getOldOrNewSendMicDongleVer() {
		// Below 3 only logs; no version command is written and no dongle info is saved.
		if (UsbHid.tempInt < 3) {
			System.out.println("==getOldOrNewSendMicDongleVer=usbHid=.tempInt=<<3=====");
			Log.i(TAG, "old dongle usbHid=.tempInt=<<3");
		} else {
			System.out.println("==getOldOrNewSendMicDongleVer==");
			Log.i(TAG, "new dongle read version");
			dgUtils.LogShell("dongle当前固件版本号", Common.Shell_dongleVersion);
			NanoUsbManager.instance(mContext).updateInterfaceWriteGener(Common.Shell_dongleVersion);
			try {
				Thread.sleep(50);
				// Reads the version reply and may start an update or delete the cached file; see
				// setVersionInfo.
				setVersionInfo();
			} catch (InterruptedException e) {
				System.out.println("setVersionInfo===" + e.getLocalizedMessage());
			}

		}

	}

	/**
	 * 设置混响档位
	 * 
	 * @param num 混响档位（0-6）
	 */
	public void sendOldOrNewSendMicHx(int num) {
		// Levels are shifted by one: num 0 sends Shell_Hx_1 and num 6 sends Shell_Hx_7. Any other
		// num is logged and nothing is written, and with tempInt below 3 the method does nothing.
		if (UsbHid.tempInt >= 3) {
			byte[] usb_hx = null;
			if (num == 0) {
				usb_hx = Common.Shell_Hx_1;
			} else if (num == 1) {
				usb_hx = Common.Shell_Hx_2;
			} else if (num == 2) {
				usb_hx = Common.Shell_Hx_3;
			} else if (num == 3) {
				usb_hx = Common.Shell_Hx_4;
			} else if (num == 4) {
				usb_hx = Common.Shell_Hx_5;
			} else if (num == 5) {
				usb_hx = Common.Shell_Hx_6;
			} else if (num == 6) {
				usb_hx = Common.Shell_Hx_7;
			} else {
				Log.i(TAG, "混响超出范围==" + num);
				return;
			}
			dgUtils.LogShell("混响==" + num, usb_hx);
			NanoUsbManager.instance(mContext).updateInterfaceWriteGener(usb_hx);
			try {
				Thread.sleep(50);
				// GetHx only logs whether the reply reports success; the caller gets no result.
				GetHx();
			} catch (InterruptedException e) {
				System.out.println("GetHx===" + e.getLocalizedMessage());
			}

		}

	}

	/**
	 * Reads tempInt into a local and does nothing else.
	 */
	public void sendOldOrNewSendDgUpdate() {
		int tempInt = UsbHid.tempInt;
	}

	/**
	 * Static, so every call of getOldOrNewSendMicStateRandom overwrites r1 to r15 for the whole
	 * process.
	 */
	public static int r1;
	public static int r2;

	public static int r3;

	public static int r4;

	public static int r5;

	public static int r6;

	public static int r7;

	public static int r8;

	public static int r9;

	public static int r10;

	public static int r11;

	public static int r12;

	public static int r13;

	public static int r14;

	public static int r15;

	/**
	 * Holds the sum of r1 to r15, not a random draw.
	 */
	public static int r16;

	/**
	 * 获取0到9的随机数
	 * 
	 * @return 返回一个0到9的随机数
	 */
	public static int getRandomByte() {
		// A new SecureRandom is built per call; nextInt(10) returns 0 to 9 inclusive, so each of
		// bytes 10 to 24 in usb_random_start is one of those ten values.
		SecureRandom rand = new SecureRandom();
		int randomNum = rand.nextInt(10);
		return randomNum; // 只生成0-9之间的随机数
	}

	/**
	 * 配置秘钥
	 */
	private void setJiami(byte[] hostRandom) {
		byte[] get_jiami = new byte[64];
		// Fills the 64-byte buffer with the dongle reply; bytes 10 to 25 become the first 16-byte
		// block and bytes 26 to 41 the second.
		NanoUsbManager.instance(mContext).updateInterfaceReadJiami(get_jiami, get_jiami.length);
		byte dangle_1[] = new byte[16];
		byte dangle_2[] = new byte[16];

		for (int i = 10; i < 26; i++) {
			dangle_1[i - 10] = get_jiami[i];
		}
		for (int i = 26; i < 42; i++) {
			dangle_2[i - 26] = get_jiami[i];
		}

		// All three byte arrays are turned into strings with the same length of 16.
		String hostRandomHex = dgUtils.GetByteString(hostRandom, 16);
		String sdangle_1 = dgUtils.GetByteString(dangle_1, 16);
		String sdangle_2 = dgUtils.GetByteString(dangle_2, 16);
		// The result is the 16 random bytes sent followed by both reply blocks, each with commas
		// removed.
		UsbHid.SEND_REV_CODE_1029 = hostRandomHex.replace(",", "") + sdangle_1.replace(",", "") + sdangle_2.replace(",", "");
	}

	/**
	 * 读取dongle的版本号并保存dongle信息
	 */

	private void setVersionInfo() {
		byte[] get_data = new byte[64];
		// dongle的版本号
		String dongleVersion = NanoUsbManager.instance(mContext).updateInterfaceReadVersion(get_data);
		// When the connection is reported as null, the method returns before anything is saved or
		// compared.
		if (Common.ConnectionNull.equals(dongleVersion)) {
			Log.i(TAG, "device connect is null");
			System.out.println("==read dongle version == device connect is null==");
			return;
		}

		// An empty version only prints; the stored dongle info keeps its earlier values.
		if (TextUtils.isEmpty(dongleVersion)) {
			System.out.println("dongle version read fail ,the dongle is old or the new dongle read version fail ");
		} else {
			// dongle的序列号
			String dongleSerialNumber = DeviceInfo.getDongleSerialNum(mContext);
			System.out.println("=SAVE=本地sharered存储的dongle序列号==" + dongleSerialNumber);
			System.out.println("=SAVE=当前插入的dongle序列号==" + PlayAidlService.UPDATE_CODE_PRODUCT_NAME);
			System.out.println("=SAVE=当前插入的dongle pid==" + PlayAidlService.ProductID);
			System.out.println("==read current dongle version success 当前插入的dongle 版本号： " + dongleVersion);
			// Both values are turned from null into an empty string so that the equals and isEmpty
			// checks below cannot meet null; the PlayAidlService field itself is changed, which
			// other readers of it will see.
			if (dongleSerialNumber == null) {
				dongleSerialNumber = "";
			}
			if (PlayAidlService.UPDATE_CODE_PRODUCT_NAME == null) {
				PlayAidlService.UPDATE_CODE_PRODUCT_NAME = "";
			}

			// Either action needs both serials to be non-empty and no finished update: a matching
			// serial starts updateHid, and a different serial deletes the cached usbupdate.bin so
			// a file meant for another dongle is not used.
			if (!TextUtils.isEmpty(PlayAidlService.UPDATE_CODE_PRODUCT_NAME) && !TextUtils.isEmpty(dongleSerialNumber)
					&& !HidUpdateUtils.isUpdateSuccess) {

				System.out.println("待验证==path = " + path + "==filePath=" + path + File.separator + "usbupdate.bin");
				if (dongleSerialNumber.equals(PlayAidlService.UPDATE_CODE_PRODUCT_NAME)) {
					System.out.println(
							"==current dongel open success and the version read success. start to send command to update ==");
					// 发送升级命令
					HidUpdateUtils.getInstance(mContext).updateHid();
				} else {
					System.out.println("本次插入的dongle和上一次插入的dongle不是同一个dongle=");
					String filePathString = path + File.separator + "usbupdate.bin";
					System.out.println("=binFilePath=" + filePathString);
					File filePath = new File(filePathString);
					LogHttpUtil.deleteFile(filePath);
				}
			} else {
				System.out.println("==未读取到本地存储的dongle版本号或当前插入的dongle版本号或当前升级完成==");
			}
			// 更新Dongle的信息到本地存储
			SharedPreferencesUtils.setStringParam(mContext, Common.DongleInfo.dongleVersionIndex, dongleVersion);
			SharedPreferencesUtils.setStringParam(mContext, Common.DongleInfo.dongleSerialNumberIndex,
					PlayAidlService.UPDATE_CODE_PRODUCT_NAME);
			SharedPreferencesUtils.setStringParam(mContext, Common.DongleInfo.donglePidIndex,
					PlayAidlService.ProductID + "");
		}
	}

	/**
	 * Success means reply byte 0 is 36, byte 8 is 3 and byte 9 is 0; the result is only logged.
	 */
	void GetHx() {
		byte[] get_data = new byte[64];
		NanoUsbManager.instance(mContext).updateInterfaceReadGener(get_data);
		dgUtils.LogShell("混响结果==0x03", get_data);
		if (get_data[0] == 36 && get_data[8] == 3 && get_data[9] == 0) {
			// 成功
			Log.i(TAG, "混响设置成功");
		} else {
			// 失败
			Log.i(TAG, "混响设置失败");
		}
	}

	/**
	 * 读取麦克风状态
	 */
	void ReadHxStatus() {
		byte[] get_data = new byte[64];
		NanoUsbManager.instance(mContext).updateInterfaceReadGener(get_data);
		dgUtils.LogShell("麦克风状态结果＝＝", get_data);
		System.out.println("==ReadHxStatus==");
		// Byte 8 must be 81 (0x51, the same value named in the connect-state log text).
		if (get_data[0] == 36 && get_data[8] == 81) {
			dgUtils.bytesToHexString(get_data);
			String htConnectStatus = "";
			// Bytes 9, 10 and 11 are read as left mic, right mic and power flags; any value other
			// than 0 or 1 adds no text for that item.
			if (get_data[9] == 1) {
				// 左话筒开启
				htConnectStatus = htConnectStatus + "左话筒状态：开";
			} else if (get_data[9] == 0) {
				// 左话筒断开
				htConnectStatus = htConnectStatus + "左话筒状态：关";
			}
			if (get_data[10] == 1) {
				// 右话筒开启
				htConnectStatus = htConnectStatus + "\n 右话筒状态：开";
			} else if (get_data[10] == 0) {
				// 右话筒断开
				htConnectStatus = htConnectStatus + "\n 右话筒状态：关";
			}
			if (get_data[11] == 1) {
				// K歌电源开启
				htConnectStatus = htConnectStatus + "\n K歌电源状态：开";
			} else if (get_data[11] == 0) {
				// K歌电源断开
				htConnectStatus = htConnectStatus + "\n K歌电源状态：关";
			}
			// Prints the reverb byte minus one, so a byte 12 of 3 prints 2.
			htConnectStatus = htConnectStatus + "\n 混响：" + (get_data[12] - 1);
			System.out.println("htConnectStatus = " + htConnectStatus);
		} else {
			// 麦克风状态读取失败
			System.out.println("话筒状态读取失败===");
		}
	}

	/**
	 * Only writes the request; no reply is read here, and tempInt is not checked.
	 */
	public void readDongleWatchTime() {
		System.out.println("read watch time value");
		byte[] usb_readtime = new byte[64];
		usb_readtime[0] = (byte) 0x4f;
		usb_readtime[1] = (byte) 0x90;
		usb_readtime[2] = (byte) 0x55;
		usb_readtime[4] = (byte) 0xe2;
		usb_readtime[5] = (byte) 0x0d;
		usb_readtime[6] = (byte) 0x01;
		usb_readtime[8] = (byte) 0x06;

		// Bytes 10 to 15 are set to 0xff and byte 16 to 0xf0; bytes 3, 7 and 9 stay zero.
		usb_readtime[10] = (byte) 0xff;
		usb_readtime[11] = (byte) 0xff;
		usb_readtime[12] = (byte) 0xff;
		usb_readtime[13] = (byte) 0xff;
		usb_readtime[14] = (byte) 0xff;
		usb_readtime[15] = (byte) 0xff;
		usb_readtime[16] = (byte) 0xf0;

		dgUtils.LogShell("06", usb_readtime);
		NanoUsbManager.instance(mContext).updateInterfaceWriteGener(usb_readtime);
	}
	public void setDongleWatchTime() {
		System.out.println("set watch time");

		byte[] usb_settime = new byte[64];
		usb_settime[0] = (byte) 0x4f;
		usb_settime[1] = (byte) 0x90;
		usb_settime[2] = (byte) 0x55;
		usb_settime[4] = (byte) 0xe2;
		usb_settime[5] = (byte) 0x0d;
		usb_settime[6] = (byte) 0x01;
		usb_settime[8] = (byte) 0x06;

		usb_settime[9] = (byte) 0x65;

		usb_settime[11] = (byte) 0x1f;
		usb_settime[12] = (byte) 0x01;
		usb_settime[13] = (byte) 0xcf;
		usb_settime[15] = (byte) 0x1f;
		// Passes the range 4 to 15 and target index 16 to setSumResult and uses the array it
		// returns for the write.
		usb_settime = dgUtils.setSumResult(usb_settime, 4, 15, 16);// sum

		dgUtils.LogShell("06", usb_settime);
		NanoUsbManager.instance(mContext).updateInterfaceWriteGener(usb_settime);
	}

}
