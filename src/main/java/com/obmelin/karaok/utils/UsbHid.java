/*
 * Finds an attached USB dongle by vendor and product id, chooses the interface to talk to, and
 * opens a connection that claims it. The calls run in the order their log lines number them:
 * OpenDevice fills the static myUsbDevice, findInterface reads it to set myInterface and the
 * update endpoints, ConnectDevice needs that interface to claim it, and CloseDevice releases it.
 * The device, connection, endpoints and dongle flags are static, so every UsbHid object shares
 * them. myInterface belongs to the single object handed out by getInstance.
 */
package com.obmelin.karaok.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obmelin.karaok.newdgUtils.Common;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.update.BaseMicInfo;

import java.util.HashMap;
import java.util.Iterator;

public class UsbHid {
	private final static String TAG = "USB_HID";
	public static int tempInt=0;//表示是新版是旧版 的dongle
	// =======================================================
	private Context mContext;
	// for view
	protected WindowManager mWM;
	protected WindowManager.LayoutParams para;

	protected  LayoutInflater inflater;
	protected  RelativeLayout hint;

	public UsbHid() {
	}

	// =======================================================
	private UsbManager myUsbManager;

	public static int danOrShuangFlag = 2;// 证明是旧版本dongle

	public static int tempInterfaceCount = -1;

	public UsbHid(Context ctx) {
		mContext = ctx;
	}

	public static UsbHid mUsbTypeCManager = null;

	/**
	 * Builds the shared object through the no-argument constructor on the first call. Each later
	 * call replaces its context, so the latest caller's context is the one used for system
	 * services and preferences.
	 */
	public static UsbHid getInstance(Context mContext) {
		synchronized (UsbHid.class) {
			if (mUsbTypeCManager == null) {
				mUsbTypeCManager = new UsbHid();
			}
			mUsbTypeCManager.mContext = mContext;
		}
		return mUsbTypeCManager;
	}
	// ========================OpenDevice======================
	public static UsbDevice myUsbDevice;

	public static String result;

	public static String deviceId;
	public static String serialNumber;

	public static String SEND_CODE;
	public static String REV_CODE;

	// ===========================================================
	public boolean OpenDevice(int VID, int PID) {
		// Returns true if any attached device matches both ids. There is no break, so with several
		// matches the last one iterated is the one kept in myUsbDevice.
		Log.d(TAG, "OpenDevice: VID=" + VID + ",PID=" + PID);
		LogHttpUtil.writeLog("OpenDevice: VID=" + VID + ",PID=" + PID);
		boolean bSuc = false;
		myUsbManager = null;
		myUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		if (myUsbManager == null) {
			return bSuc;
		} else {
			Log.d(TAG, "<---Step 1--->:   start enumerateDevice...");
			LogHttpUtil.writeLog("<---Step 1--->:   start enumerateDevice...");
			HashMap<String, UsbDevice> deviceList = myUsbManager.getDeviceList();
			if (!deviceList.isEmpty() && deviceList != null && deviceList.values() != null) {
				Iterator<UsbDevice> iteratorusbList = deviceList.values().iterator();
				while (iteratorusbList.hasNext()) {
					UsbDevice device = iteratorusbList.next();
					Log.d(TAG, "DeviceInfo: " + device.getVendorId() + " ," + device.getProductId());
					LogHttpUtil.writeLog("DeviceInfo: " + device.getVendorId() + " ," + device.getProductId());
					if (device.getVendorId() == VID && device.getProductId() == PID) {
						myUsbDevice = device;
						// From API 21 the product name comes straight from UsbDevice. Older
						// systems ask PlayAidlService for it by a "VID/PID" key.
						if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
							serialNumber = device.getProductName();
							System.out.println("sdk >> "+android.os.Build.VERSION.SDK_INT+ "serialNumber="+ serialNumber);
						}else{
							serialNumber = PlayAidlService.GetProductName(VID + "/" + PID);
							System.out.println("sdk << "+android.os.Build.VERSION.SDK_INT+ "serialNumber=" + serialNumber+"==第几次1");
							// Makes up to ten more attempts, re-enumerating before each one. The
							// loop always runs ten passes, but once a name is found the remaining
							// passes do nothing.
							for(int i=0;i<10;i++){
								if(TextUtils.isEmpty(serialNumber)){
									PlayAidlService.EnumDevices();
									System.out.println("EnumDevices=====end==第几次"+(i+2));
									serialNumber = PlayAidlService.GetProductName(VID + "/" + PID);
									System.out.println("sdk << "+android.os.Build.VERSION.SDK_INT+ "serialNumber=" + serialNumber+"==第几次"+i+"2");
								}
							}
						}
						// The name is published even when it is still empty after the retries.
						PlayAidlService.UPDATE_CODE_PRODUCT_NAME = serialNumber;
						
						Log.d(TAG, "<===Milo: Greate! I found the USB HID Device===>");
						LogHttpUtil.writeLog("<===Milo: Greate! I found the USB HID Device===>");
						bSuc = true;
					}
				}
			} else {
				Log.e(TAG, "No usb device found!");
			}
		}
		return bSuc;
	}

	// ===========================================================
	public void CloseDevice() {
		Log.d(TAG, "<---Step 4--->:  CloseDevice...");
		LogHttpUtil.writeLog("<---Step 4--->:  CloseDevice...");
		// The interface is released before the connection closes. Both fields are nulled so a
		// later ConnectDevice starts fresh.
		if (myDeviceConnection != null) {
			if (myInterface != null) {
				myDeviceConnection.releaseInterface(myInterface);
				myInterface = null;
			}
			myDeviceConnection.close();
			myDeviceConnection = null;

		}
		Log.d(TAG, "CloseDevice: Closed...");
		LogHttpUtil.writeLog("CloseDevice: Closed...");
	}
	// ===========================================================
	private UsbInterface myInterface;

	/**
	 * 旧版dongle找HID接口，新版dongle找读写端点所在的接口
	 * @return 是否找到接口
	 */
	public boolean findInterface() {
		// Clears the update endpoints first, so values left from an earlier device cannot count as
		// a match here.
		mUpdateEndpointRead = null;
		mUpdateEndpointWrite = null;
		boolean bFound = false;
		Log.d(TAG,"<---Step 2--->:  findInterface...");
		LogHttpUtil.writeLog("<---Step 2--->:  findInterface...");
		if (myUsbDevice != null) {
			int interfaceCounts = myUsbDevice.getInterfaceCount();
			tempInterfaceCount = interfaceCounts;

			Log.d(TAG,"interfaceCounts : " + interfaceCounts);
			LogHttpUtil.writeLog("interfaceCounts : " + interfaceCounts);
			// Six or more interfaces set the flag to 3, otherwise it is 2. For example, a device
			// with 4 interfaces gives 2.
			if (interfaceCounts >= 6) {
				danOrShuangFlag = 3;
			} else {
				danOrShuangFlag = 2;//是旧版本dongle
			}
			
			UsbInterface tempIntf;
			BaseMicInfo tempintInfo=null;
			// With no mic list nothing is searched, and the method returns false.
			if(PlayAidlService.micList!=null){
				for(BaseMicInfo info:PlayAidlService.micList){
					// When several entries share the current product id, the last one wins. If
					// none match, tempInt keeps its previous value.
					if(info.getPid()==PlayAidlService.ProductID){
						tempintInfo=info;
					}
				}
				// The model string must be numeric, or parseInt throws NumberFormatException out
				// of this method.
				if(tempintInfo!=null&&!TextUtils.isEmpty(tempintInfo.getModel())){
					tempInt=Integer.parseInt(tempintInfo.getModel());
				}else {
					Log.d(TAG,"tempintInfo====error");
				}

				for (int i = 0; i < myUsbDevice.getInterfaceCount(); i++) {
					tempIntf = myUsbDevice.getInterface(i);
					// Models below 3 take the first HID-class interface. They also blank the three
					// stored dongle preference entries.
					if (tempInt < 3 && tempIntf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
						// 1、找到HID的Interface
						myInterface = tempIntf;
						bFound = true;
						Log.d(TAG, "Found the USB HID olddongle interface...");
						LogHttpUtil.writeLog("Found the USB HID olddongle interface...");
						// 判断旧版需要的一些数据,清空
						SharedPreferencesUtils.setStringParam(mContext,
								Common.DongleInfo.dongleSerialNumberIndex, "");
						SharedPreferencesUtils.setStringParam(mContext, Common.DongleInfo.dongleVersionIndex,
								"");
						SharedPreferencesUtils.setStringParam(mContext, Common.DongleInfo.donglePidIndex, "");
						break;
					}
					// Models 3 and up take the first interface that holds both endpoint addresses
					// 0x84 and 0x04. Matches are recorded in the static fields even when that
					// interface lacks the other address.
					if (tempInt>=3) {//新版本dongle
						for (int j = 0; j < tempIntf.getEndpointCount(); j++) {
							UsbEndpoint endpoint = tempIntf.getEndpoint(j);
							System.out.println("=endpoint=address=" + endpoint.getAddress());
							System.out.println("=USB_DONGLE_UPDATE_ENDPOINT_IN_ADDR="+USB_DONGLE_UPDATE_ENDPOINT_IN_ADDR);
							System.out.println("=USB_DONGLE_UPDATE_ENDPOINT_OUT_ADDR="+USB_DONGLE_UPDATE_ENDPOINT_OUT_ADDR);
							if (endpoint.getAddress() == USB_DONGLE_UPDATE_ENDPOINT_IN_ADDR) {
								mUpdateEndpointRead = endpoint;
								Log.d(TAG, "mUpdateEndPointRead=" + mUpdateEndpointRead);
							} else if (endpoint.getAddress() == USB_DONGLE_UPDATE_ENDPOINT_OUT_ADDR) {
								mUpdateEndpointWrite = endpoint;
								Log.d(TAG, "mUpdateEndpointWrite=" + mUpdateEndpointWrite);
							}
						}
						if (mUpdateEndpointRead != null && mUpdateEndpointWrite != null) {
							// 1、找到HID的Interface
							myInterface = tempIntf;
							bFound = true;
							Log.d(TAG, "Found the USB HID newdongle interface...");
							LogHttpUtil.writeLog("Found the USB HID newdongle interface...");
							break;
						}
					}
				}
			}
		}
		return bFound;
	}

	/**
	 * In 0x84 the high bit marks an IN (device-to-host) endpoint, and 0x04 is an OUT endpoint.
	 * Both use endpoint number 4.
	 */
	private final int USB_DONGLE_UPDATE_ENDPOINT_IN_ADDR = 0x84;  //132
	private final int USB_DONGLE_UPDATE_ENDPOINT_OUT_ADDR = 0x4;   //4
	/**
	 * 读的端点属性
	 */
	public static UsbEndpoint mUpdateEndpointRead = null;
	/**
	 * 写的端点属性
	 */
	public static UsbEndpoint mUpdateEndpointWrite = null;


	// ===========================================================
	public static UsbDeviceConnection myDeviceConnection;

	/**
	 * Returns true only when the device opens and the interface found earlier is claimed. Without
	 * findInterface having succeeded, nothing is attempted and it returns false.
	 */
	public boolean ConnectDevice() {
		myUsbManager = null;
		myUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		// The old connection is dropped before the attempt, so after a failure myDeviceConnection
		// stays null.
		myDeviceConnection = null;
		UsbDeviceConnection conn = null;
		boolean bConnect = false;
		Log.d(TAG, "<---Step 3--->:   ConnectDevice...");
		LogHttpUtil.writeLog("<---Step 3--->:   ConnectDevice...");
		if (myInterface != null) {
			try {
				// With permission the device opens at once. Without it, a permission request is
				// sent as a broadcast, and this call fails, so the caller must call again after
				// the user answers.
				if (myUsbManager.hasPermission(myUsbDevice)) {
					// if has already got permission, just goto connect it
					Log.d(TAG, "You have Permission to open the USB HID Device...");
					LogHttpUtil.writeLog("You have Permission to open the USB HID Device...");
					conn = myUsbManager.openDevice(myUsbDevice);
				} else {
					// ask the user for permission; the connection stays null this time
					Log.d(TAG, "You have not Permission to open the USB HID Device...");
					LogHttpUtil.writeLog("You have not Permission to open the USB HID Device...");
					PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0,
							new Intent("com.android.example.USB_PERMISSION"), 0);
					myUsbManager.requestPermission(myUsbDevice, mPermissionIntent);
				}
			} catch (Exception e) {
				bConnect = false;
				conn = null;
				System.out.println("ConnectDevice===Exception==" + e.getLocalizedMessage());
			}
			if (conn == null) {
				Log.e(TAG, "Failed to ConnectDevice!!!");
				LogHttpUtil.writeLog("Failed to ConnectDevice!!!");
				return bConnect;
			}
			// 2、Claim interface
			if (conn.claimInterface(myInterface, true)) {
				myDeviceConnection = conn;
				Log.d(TAG, "Open Device Sucess...");
				LogHttpUtil.writeLog("Open Device Sucess...");
				bConnect = true;
			} else {
				// here usually means an error occured
				conn.close();
			}
		}
		return bConnect;
	}

	// ===========================================================
	public String getSendAndRevCode() {
		// Returns the static SEND_REV_CODE, which nothing in this class assigns. It stays null
		// until other code sets it.
		Log.d(TAG, "getSendCode===" + SEND_REV_CODE);
		return SEND_REV_CODE;
	}

	public static String SEND_REV_CODE;

	/**
	 * Returns the static SEND_REV_CODE_1029, which nothing in this class assigns either.
	 */
	public String getSendAndRevCode1029() {
		Log.d(TAG,"getSendAndRevCode1029==="+SEND_REV_CODE_1029);
		return SEND_REV_CODE_1029;
	}

	public static String SEND_REV_CODE_1029;
	
	// ===========================================================
	
}
