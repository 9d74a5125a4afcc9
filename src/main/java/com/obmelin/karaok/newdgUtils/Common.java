/*
 * Builds each fixed 64-byte command packet for the new dongle once, at class load, through shell.
 * The version packet's command byte [8] is also what NanoUsbManager.updateInterfaceReadVersion
 * compares replies against.
 */
package com.obmelin.karaok.newdgUtils;

/**
 * 新版dongle的64字节命令包：[0]4F [1]90|91 [2]55 [3]00 [4]类别(E2 通用 / F0 升级) [5]长度 [6]目标 [7]源
 * [8]命令 [9..]数据，校验和在[长度+3]，为[4]..[长度+2]之和的低字节。
 * 回包以 24 90 55 开头，[8]回显命令，[9]为状态。
 */
public class Common {
	// 没有dongle连接时读版本号的返回值
	public static final String ConnectionNull = "ConnectionNull";

	// 麦克风连接状态 0x51
	public static final byte[] Shell_dongleConnect = shell(0x90, 0xE2, 0x06, 0x01, 0x51);
	// dongle固件版本号，同 UpDateFile.GetDataBufReadDeviceVersion(2)
	public static final byte[] Shell_dongleVersion = shell(0x91, 0xF0, 0x10, 0x02, 0x01);

	// 混响档位1..7，命令 0x03
	public static final byte[] Shell_Hx_1 = shell(0x90, 0xE2, 0x07, 0x01, 0x03, 1);
	public static final byte[] Shell_Hx_2 = shell(0x90, 0xE2, 0x07, 0x01, 0x03, 2);
	public static final byte[] Shell_Hx_3 = shell(0x90, 0xE2, 0x07, 0x01, 0x03, 3);
	public static final byte[] Shell_Hx_4 = shell(0x90, 0xE2, 0x07, 0x01, 0x03, 4);
	public static final byte[] Shell_Hx_5 = shell(0x90, 0xE2, 0x07, 0x01, 0x03, 5);
	public static final byte[] Shell_Hx_6 = shell(0x90, 0xE2, 0x07, 0x01, 0x03, 6);
	public static final byte[] Shell_Hx_7 = shell(0x90, 0xE2, 0x07, 0x01, 0x03, 7);

	// 升级：03 重启进入Bootload，02 通知开始下传，05 下传完毕，07 开始升级
	public static final byte[] Shell_Boot = shell(0x90, 0xF0, 0x3C, 0x01, 0x03);
	public static final byte[] Shell_Reset = shell(0x91, 0xF0, 0x3C, 0x02, 0x02);
	public static final byte[] Shell_End = shell(0x91, 0xF0, 0x10, 0x02, 0x05);
	public static final byte[] Shell_Update = shell(0x91, 0xF0, 0x10, 0x02, 0x07);

	/**
	 * dongle信息在SharedPreferences中的键
	 */
	public static class DongleInfo {
		public static final String dongleVersionIndex = "dongleVersion";
		public static final String dongleSerialNumberIndex = "dongleSerialNumber";
		public static final String donglePidIndex = "donglePid";
		public static final String dongleServerUpdateVersion = "dongleServerUpdateVersion";
	}

	/**
	 * Bytes 3 and 7 and all trailing bytes stay 0. len must cover the data and keep len+3 below
	 * 64; Shell_Boot's 0x3C puts the checksum in byte 63, the last one.
	 */
	private static byte[] shell(int head, int type, int len, int dst, int cmd, int... data) {
		byte[] buf = new byte[64];
		buf[0] = (byte) 0x4F;
		buf[1] = (byte) head;
		buf[2] = (byte) 0x55;
		buf[4] = (byte) type;
		buf[5] = (byte) len;
		buf[6] = (byte) dst;
		buf[8] = (byte) cmd;
		for (int i = 0; i < data.length; i++) {
			buf[9 + i] = (byte) data[i];
		}
		int sum = 0;
		// For Shell_dongleConnect (len 6), bytes [4]..[8] are E2, 06, 01, 00, 51, which sum to
		// 0x13A.
		for (int i = 4; i < len + 3; i++) {
			sum += buf[i] & 0xFF;
		}
		// Only the low byte is kept, so that 0x13A becomes 0x3A at index 9; for Shell_Hx_1 (len 7)
		// the sum 0xEE goes to index 10.
		buf[len + 3] = (byte) sum;
		return buf;
	}
}
