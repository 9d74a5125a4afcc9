/*
 * Reacts to USB attach and detach broadcasts by matching each device's vendor and product IDs
 * against the mic dongle and remote receiver IDs held in PlayAidlService. On attach, while
 * PlayAidlService.firstBoot is true, setDongleId first copies the matching IDs from the mic and
 * remote lists and opens the HID link. Delayed messages to the inner handler then report the
 * device as connected and, for the mic, run a chained state query. On detach it first tries to
 * reconnect the mic through UsbHid and reports the mic as gone only if that fails; a matching
 * receiver is reported gone. The context of the latest broadcast is kept in mContext for the
 * handler and setDongleId.
 */
package com.obmelin.karaok.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmelin.karaok.codeUtils.UsbCode;
import com.obmelin.karaok.olddgUtils.HidMicState;
import com.obmelin.karaok.olddgUtils.HidOldOrNewSend;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.update.BaseMicInfo;
import com.obmelin.karaok.update.BaseRemoteInfo;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;
import com.obmelin.karaok.utils.UsbHid;

import java.util.List;

public class UsbBroadcast extends BroadcastReceiver {
	public static final String TAG = "UsbBroadcast";
	/**
	 * Replaced on every onReceive with a non-null context, so handler messages and setDongleId use
	 * the context of the most recent broadcast.
	 */
	private Context mContext;
	/**
	 * Only meaningful within one detach pass: it is cleared before and after the pass and set only
	 * when the mic link is re-established.
	 */
	private boolean micReconnected;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (context != null) {
			Boolean isAudioDestroy = SharedPreferencesUtils.getBooleanParam(context, "isAudioDestroy", false);
			mContext = context;
			System.out.println("------UsbInfrared----UsbDetectReceiver--action-" + intent.getAction());
			LogHttpUtil.writeLog("------UsbInfrared----UsbDetectReceiver--action-" + intent.getAction());
			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				//当接收到USB插入的广播，获取插入的usb设备的信息
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (usbDevice != null) {
					// This runs before setDongleId, so it compares against receiver IDs stored by
					// earlier broadcasts, not IDs picked up from this attach.
					if (usbDevice != null && usbDevice.getProductId() == PlayAidlService.Usb_ProductID && usbDevice.getVendorId() == PlayAidlService.Usb_VendorID) {
						HidMicState.setBroadcast(context, "usb", 0, "hotkey");
					}
					// All follow-up work on attach depends on firstBoot; when it is false the
					// device is only logged.
					if (PlayAidlService.firstBoot) {
						// Must come before the ID checks below, because it may overwrite
						// PlayAidlService.VendorID/ProductID and Usb_VendorID/Usb_ProductID with
						// this device's IDs when the lists contain it.
						setDongleId(usbDevice);
						if (usbDevice != null && usbDevice.getProductId() == PlayAidlService.ProductID && usbDevice.getVendorId() == PlayAidlService.VendorID) {
							// The ID pair is passed as text in the form "vid,pid;", for example
							// vid 1234 and pid 5678 give "1234,5678;".
							PlayAidlService.changeDg(PlayAidlService.VendorID + "," + PlayAidlService.ProductID + ";", 1);
							// Starts the 1001, 1002, 1003 chain: 200 ms here plus 100 ms per step
							// puts the connect-state query at about 200 ms, the random-state query
							// at 300 ms and authMicState at 400 ms after the broadcast.
							handler.sendEmptyMessageDelayed(1001, 200);
						}
						System.out.println("============usbEntered=====");
						LogHttpUtil.writeLog("============usbEntered=====");
						if (usbDevice != null && usbDevice.getProductId() == PlayAidlService.ProductID && usbDevice.getVendorId() == PlayAidlService.VendorID) {
							// Fires at about the same 200 ms as 1001 and reports the mic as device
							// type 1, state 1.
							handler.sendEmptyMessageDelayed(1004, 200);
						}
						if (usbDevice != null && usbDevice.getProductId() == PlayAidlService.Usb_ProductID && usbDevice.getVendorId() == PlayAidlService.Usb_VendorID) {
							// Reports the receiver as device type 2, state 1, and sets
							// PlayAidlService.Usb to "2.4G".
							handler.sendEmptyMessageDelayed(1005, 200);
						}
					}
					Log.d(TAG, "插入设备的信息,pid:" + usbDevice.getProductId() + " vid:" + usbDevice.getVendorId());
					LogHttpUtil.writeLog("插入设备的信息,pid:" + usbDevice.getProductId() + " vid:" + usbDevice.getVendorId());
				} else {
					Log.d(TAG, "从ACTION_USB_DEVICE_DETACHED广播中获取不到拔掉设备的信息");
					LogHttpUtil.writeLog("从ACTION_USB_DEVICE_DETACHED广播中获取不到拔掉设备的信息");
				}
				
				
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (usbDevice != null) {
					System.out.println("============usbDisConnect=====");
					LogHttpUtil.writeLog("============usbDisConnect=====");
					if (PlayAidlService.firstBoot) {
						micReconnected = false;
						// For the mic dongle a fresh findInterface plus ConnectDevice is tried
						// first; if both succeed the detach is treated as passing, so neither the
						// mic broadcast below nor audioupdatedev(1, 0) is sent.
						if (usbDevice != null && usbDevice.getProductId() == PlayAidlService.ProductID && usbDevice.getVendorId() == PlayAidlService.VendorID) {
							if (UsbHid.getInstance(mContext).findInterface()) {
								if (UsbHid.getInstance(mContext).ConnectDevice()) {
									Log.d(TAG, "usbDisConnect===BaseMicInfo: " + usbDevice.getVendorId() + " ," + usbDevice.getProductId());
									micReconnected = true;
								}
							}
							if (!micReconnected) {
								HidMicState.setBroadcast(context, "mic", 2, "hotkey");
							}
						}
						if (usbDevice != null && usbDevice.getProductId() == PlayAidlService.Usb_ProductID && usbDevice.getVendorId() == PlayAidlService.Usb_VendorID) {//单独处理2.4接收机返回的状态
							HidMicState.setBroadcast(context, "usb", 1, "hotkey");
						}
						if (usbDevice != null && usbDevice.getProductId() == PlayAidlService.ProductID && usbDevice.getVendorId() == PlayAidlService.VendorID) {
							if (!micReconnected) {
								Log.d(TAG, "mic++audioupdatedev==devicetype:" + 1 + "   devstate:" + 0);
								LogHttpUtil.writeLog("mic++audioupdatedev==devicetype:" + 1 + "   devstate:" + 0);
								PlayAidlService.audioupdatedev(1, 0);
							}
						}
						if (usbDevice != null && usbDevice.getProductId() == PlayAidlService.Usb_ProductID && usbDevice.getVendorId() == PlayAidlService.Usb_VendorID) {
							Log.d(TAG, "2.4G++audioupdatedev==devicetype:" + 2 + "   devstate:" + 0);
							LogHttpUtil.writeLog("2.4G++audioupdatedev==devicetype:" + 2 + "   devstate:" + 0);
							// Type 2, state 0 undoes what message 1005 reported on attach, and Usb
							// is emptied to match.
							PlayAidlService.audioupdatedev(2, 0);
							PlayAidlService.Usb = "";
						}
						micReconnected = false;
					}
					
					Log.d(TAG, "拔出设备的信息,pid:" + usbDevice.getProductId() + " vid:" + usbDevice.getVendorId());
					LogHttpUtil.writeLog("拔出设备的信息,pid:" + usbDevice.getProductId() + " vid:" + usbDevice.getVendorId());
				} else {
					Log.d(TAG, "从ACTION_USB_DEVICE_ATTACHED广播中获取不到插入设备的信息");
					LogHttpUtil.writeLog("----ACTION_USB_DEVICE_ATTACHED广播中获取不到插入设备的信息----");
					System.out.println("----ACTION_USB_DEVICE_ATTACHED广播中获取不到插入设备的信息----");
				}
				
			}
		} else {
			Log.d(TAG, "UsbBroadcast==context==" + context);
			LogHttpUtil.writeLog("UsbBroadcast==context==" + context);
			
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs on the Looper of the thread that builds the
	 * receiver. Each message reads static PlayAidlService state rather than the broadcast that
	 * scheduled it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					// Cleared before the connect-state request is sent, then 1002 follows 100 ms
					// later.
					PlayAidlService.isUsbRecv = false;
					HidOldOrNewSend.getInstance(mContext).getOldOrNewSendMicConnectState();
					handler.sendEmptyMessageDelayed(1002, 100);
					break;
				case 1002:
					HidOldOrNewSend.getInstance(mContext).getOldOrNewSendMicStateRandom();
					// EnumDevices is called only below API level 21.
					if (Build.VERSION.SDK_INT < 21) {
						PlayAidlService.EnumDevices();
					}
					System.out.println("EnumDevices=====end");
					// IsMicDongle is set before 1003 is scheduled, so it is already true when
					// authMicState runs.
					PlayAidlService.IsMicDongle = true;
					handler.sendEmptyMessageDelayed(1003, 100);
					break;
				
				case 1003:
					// Uses PlayAidlService.mContext, not this receiver's mContext.
					UsbCode.authMicState(PlayAidlService.mContext);
					break;
				case 1004: {
					Log.d(TAG, "mic++audioupdatedev==devicetype:" + 1 + "   devstate:" + 1);
					LogHttpUtil.writeLog("mic++audioupdatedev==devicetype:" + 1 + "   devstate:" + 1);
					PlayAidlService.audioupdatedev(1, 1);
					break;
				}
				case 1005: {
					Log.d(TAG, "2.4G++audioupdatedev==devicetype:" + 2 + "   devstate:" + 1);
					LogHttpUtil.writeLog("2.4G++audioupdatedev==devicetype:" + 2 + "   devstate:" + 1);
					PlayAidlService.audioupdatedev(2, 1);
					PlayAidlService.Usb = "2.4G";
					break;
				}
				
			}
		}
	};
	
	/**
	 * Receivers that the system instantiates need a public no-argument constructor.
	 */
	public UsbBroadcast() {
		
	}
	
	
	/**
	 * 获取usb的dongleid
	 */
	private void setDongleId(UsbDevice usbDevice) {
		if (PlayAidlService.micList == null) {
			return;
		}
		List<BaseMicInfo> bmiList = PlayAidlService.micList;
		for (BaseMicInfo micInfo : bmiList) {
			if (usbDevice.getVendorId() == micInfo.getVid() && usbDevice.getProductId() == micInfo.getPid()) {
				//记录下插入的麦克风
				PlayAidlService.VendorID = micInfo.getVid();
				PlayAidlService.ProductID = micInfo.getPid();
				Log.d(TAG, "BaseMicInfo: " + usbDevice.getVendorId() + " ," + usbDevice.getProductId());
				LogHttpUtil.writeLog("BaseMicInfo: " + usbDevice.getVendorId() + " ," + usbDevice.getProductId());
				UsbHid.myUsbDevice = usbDevice;
				if (UsbHid.getInstance(mContext).findInterface()) {
					UsbHid.getInstance(mContext).ConnectDevice();
				} else {
					Log.e(TAG, "findInterface failed!");
					LogHttpUtil.writeLog("findInterface failed!");
				}
			}
		}
		List<BaseRemoteInfo> baseRemoteInfos = PlayAidlService.remoteList;
		if (baseRemoteInfos == null) {
			return;
		}
		for (BaseRemoteInfo remoteInfo : baseRemoteInfos) {
			if (usbDevice.getVendorId() == remoteInfo.getVid() && usbDevice.getProductId() == remoteInfo.getPid()) {
				PlayAidlService.Usb_VendorID = remoteInfo.getVid();
				PlayAidlService.Usb_ProductID = remoteInfo.getPid();
				Log.d(TAG, "BaseRemoteInfo: " + usbDevice.getVendorId() + " ," + usbDevice.getProductId());
				LogHttpUtil.writeLog("BaseRemoteInfo: " + usbDevice.getVendorId() + " ," + usbDevice.getProductId());
			}
		}
	}
}
