/*
 * Keeps one process-wide registration of a receiver for USB attach and detach broadcasts and
 * forwards each device found in EXTRA_DEVICE to a single static UsbListener. getInstance stores
 * the listener on every call, but it builds the manager and registers the receiver only on the
 * first call, or on the first call after a release. The context argument is therefore ignored once
 * an instance exists. releaseUsbInfraredManager unregisters the receiver and clears both the
 * instance and the listener, so a later getInstance registers again.
 */
package com.obmelin.karaok.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * 接收usb插拔的广播
 */
@SuppressLint("NewApi")
public class UsbInfraredManager {
	public static final String TAG = "UsbInfraredManager";
	public static final boolean DEBUG = false;
	private static UsbInfraredManager mUsbInfraredManager;
	private Context mContext;
	private UsbDetectReceiver mUsbDetectReceiver = new UsbDetectReceiver();
	/**
	 * Static and overwritten by every getInstance call, so only the most recent caller's listener
	 * is notified.
	 */
	static UsbListener usbListeners;
	
	
	/**
	 * Registration happens here, so it happens once per created instance.
	 */
	private UsbInfraredManager(Context context) {
		mContext = context;
		//注册接收的广播
		registerRc();
	}
	
	public static UsbInfraredManager getInstance(Context context, UsbListener usbListener) {
		usbListeners = usbListener;
		if (mUsbInfraredManager == null) {
			mUsbInfraredManager = new UsbInfraredManager(context);
		}
		return mUsbInfraredManager;
	}
	
	
	/**
	 * 注册盒子的广播
	 */
	private void registerRc() {
		IntentFilter usbFilter = new IntentFilter();
		usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		mContext.registerReceiver(mUsbDetectReceiver, usbFilter);
	}
	
	/**
	 * 释放系统占用
	 */
	public void releaseUsbInfraredManager() {
		// Calling this a second time on the same object makes unregisterReceiver throw
		// IllegalArgumentException, because the receiver is no longer registered.
		mContext.unregisterReceiver(mUsbDetectReceiver);
		mUsbInfraredManager = null;
		usbListeners = null;
	}
	
	/**
	 * 监听那个usb设备
	 */
	class UsbDetectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			Log.d(TAG, "UsbInfrared--UsbDetectReceiver");
			System.out.println("------UsbInfrared----UsbDetectReceiver--action-" + intent.getAction());
			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				Log.d(TAG, "receive ACTION_USB_DEVICE_ATTACHED 广播");
				//当接收到USB插入的广播，获取插入的usb设备的信息
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (usbDevice != null) {
					Log.d(TAG, "插入设备的信息,pid:" + usbDevice.getProductId() + " vid:" + usbDevice.getVendorId());
					Log.d(TAG, "start fcc service");
					// Broadcasts without a device extra never reach the listener.
					if (usbListeners != null) {
						usbListeners.usbEntered(usbDevice);
					}
					
				} else {
					Log.d(TAG, "从ACTION_USB_DEVICE_ATTACHED广播中获取不到插入设备的信息");
					System.out.println("----ACTION_USB_DEVICE_ATTACHED广播中获取不到插入设备的信息----");
				}
				
				
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				Log.d(TAG, "receive ACTION_USB_DEVICE_DETACHED 广播");
				UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (usbDevice != null) {
					if (usbListeners != null) {
						usbListeners.usbDisConnect(usbDevice);
					}
					Log.d(TAG, "插入设备的信息,pid:" + usbDevice.getProductId() + " vid:" + usbDevice.getVendorId());
				} else {
					Log.d(TAG, "从ACTION_USB_DEVICE_DETACHED广播中获取不到拔掉设备的信息");
					
				}
				
				
			}
			
		}
	}
	
	/**
	 * Callbacks run on the thread that delivers the broadcast, with the UsbDevice taken from the
	 * intent.
	 */
	public interface UsbListener {
		void usbEntered(UsbDevice usbDevice);
		
		void usbDisConnect(UsbDevice usbDevice);
	}
}
