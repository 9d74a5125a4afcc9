/*
 * Decides whether the connected dongle passed the handshake and publishes the result. It picks the
 * old or new code format from UsbHid.tempInt and checks the code's shape. Only then does it ask
 * PlayAidlService.getCode for an answer, and a non-empty answer counts as passed.
 */
package com.obmelin.karaok.codeUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.karaok.olddgUtils.HidMicState;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.UsbHid;

/**
 * 握手最后一步：随机数交换得到的码交给so校验，再上报话筒状态。
 */
public class UsbCode {
	private static final String TAG = "UsbCode";

	/**
	 * 旧版dongle的码为发出的 80 99 rr rr 加应答前4字节 (16位十六进制)，应答须回显 99，且上电或连接状态有应答；
	 * 新版dongle的码为发出的16字节随机数加dongle回的32字节 (96位十六进制)，dongle回的部分不能全为0。
	 * 校验通过：mic=0、IsMicDongle、audioupdatedev(1,1)；失败：mic=1，没有连接时 mic=2，audioupdatedev(1,0)。
	 */
	public static void authMicState(Context context) {
		UsbHid usbHid = UsbHid.getInstance(context);
		boolean isOld = UsbHid.tempInt < 3;
		String code = isOld ? usbHid.getSendAndRevCode() : usbHid.getSendAndRevCode1029();
		boolean formed;
		if (isOld) {
			// Of the 16 hex characters, 0..7 are the sent bytes and 8..15 are the reply, so
			// characters 10..11 hold the reply's second byte.
			formed = PlayAidlService.isUsbRecv && code != null && code.length() == 16
					&& code.substring(10, 12).equals("99");
		} else {
			// The first 32 hex characters are the 16 sent bytes; the remaining 64 are the reply,
			// and "0*" matches only when every one of them is '0'.
			formed = code != null && code.length() == 96 && !code.substring(32).matches("0*");
		}
		String answer = "";
		if (UsbHid.myDeviceConnection != null && formed) {
			// Without a connection or a well-formed code, answer stays "" and the failure branch
			// runs.
			answer = PlayAidlService.getCode(code);
		}
		Log.d(TAG, "authMicState code=" + code + " answer=" + answer);
		LogHttpUtil.writeLog("authMicState code=" + code + " answer=" + answer);
		if (!TextUtils.isEmpty(answer)) {
			PlayAidlService.IsMicDongle = true;
			HidMicState.setBroadcast(context, "mic", 0, "hotkey");
			PlayAidlService.audioupdatedev(1, 1);
		} else {
			PlayAidlService.IsMicDongle = false;
			HidMicState.setBroadcast(context, "mic", UsbHid.myDeviceConnection == null ? 2 : 1, "hotkey");
			PlayAidlService.audioupdatedev(1, 0);
		}
	}
}
