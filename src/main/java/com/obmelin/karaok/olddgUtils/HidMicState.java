/*
 * Checks which karaoke input devices are present and loads the base configuration those checks
 * depend on, sharing state through static fields of PlayAidlService, UsbHid and Constant.
 * micUsbState first calls baseInfoInit, which passes the attached USB devices to
 * PlayAidlService.baseInit, then parses basedata.txt into the mic list, remote list, buffers and
 * Bluetooth name. The mic scan is then matched against that fresh mic list. remoteUsbState,
 * usbState and getBleState read the loaded lists and name without reloading them. Failures are
 * reported to the rest of the app as broadcasts built by setBroadcast, and setTvmicUpdate forwards
 * the presence flags to PlayAidlService.
 */
package com.obmelin.karaok.olddgUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.karaok.Constant;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.update.BaseMicInfo;
import com.obmelin.karaok.update.BaseRemoteInfo;
import com.obmelin.karaok.utils.DeviceInfo;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.UsbHid;
import com.obmelin.karaok.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HidMicState {

    private static final String TAG = "HidMicState";
    /**
     * Cleared and fetched again at the start of each USB check, so no method relies on a value
     * left by an earlier call.
     */
    private UsbManager myUsbManager;
    public static final String HOT_KEY = "com.obmelin.karaok.hotkey";
    public static final String OTA_KEY = "com.obmelin.karaok.otakey";
    public static final String ERROR_KEY = "com.obmelin.karaok.errorstatekey";
    /**
     * Created eagerly when the class loads; getInstance returns it regardless of the context
     * passed.
     */
    private static HidMicState hidMicState = new HidMicState();
    /**
     * Static and shared by every setBroadcast call; a keyType matching none of the three names
     * leaves the action of the previous broadcast in place.
     */
    private static String ACTION;

    public static HidMicState getInstance(Context mContext) {
        return hidMicState;
    }

    /**
     * 获取话筒状态
     *
     * @param mContext
     * @return
     */
    public static boolean getMicDongleState(Context mContext) {
        // Besides the result, this reloads the base configuration through baseInfoInit and may
        // send error broadcasts.
        return getInstance(mContext).micUsbState(mContext);

    }


    /**
     * 获取遥控器状态
     *
     * @param mContext
     * @return
     */
    public static boolean getRemoteDongleState(Context mContext, List<BaseRemoteInfo> remoteInfoList) {
        return getInstance(mContext).remoteUsbState(mContext, remoteInfoList);

    }


    public static boolean getUsbDongleState(Context mContext, int vid, int pid) {
        return getInstance(mContext).usbState(mContext, vid, pid);

    }


    /**
     * Looks only at bonded devices, not at live connections. Returns true for the first bonded
     * device whose name, lowercased, is contained in Constant.BLE_NAME, so BLE_NAME "KMic-01"
     * matches a device named "kmic".
     */
    public static boolean getBleState() {
        boolean isconnect = false;
        System.out.println("getBleState＝＝＝＝");
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            final Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.isEmpty() || pairedDevices == null) {
                return isconnect;
            } else {
                // Each pass takes a fresh iterator, so device0 is always the first element of the
                // set; the inner loop does the matching and returns at the first hit, so with no
                // hit the whole scan repeats once per bonded device and then false is returned.
                for (int i = 0; i < pairedDevices.size(); i++) {
                    BluetoothDevice device0 = pairedDevices.iterator().next();
                    if(device0!=null){
                        System.out.println("usbHid..deviceName===" + device0.getName());
                        LogHttpUtil.writeLog("usbHid..deviceName===" + device0.getName());
                    }

                    for (BluetoothDevice bluetoothDevice : pairedDevices) {
                        System.out.println("bluetoothDevice..deviceName===" + bluetoothDevice.getName());
                        if (bluetoothDevice != null && !TextUtils.isEmpty(Constant.BLE_NAME) && !TextUtils.isEmpty(bluetoothDevice.getName())) {
                            // The containment runs from the configured name to the device name,
                            // not the reverse; an empty BLE_NAME was already excluded above.
                            if (Constant.BLE_NAME.toLowerCase().contains(bluetoothDevice.getName().toLowerCase())) {
                                System.out.println("isconnect==="+bluetoothDevice.getName());
                                LogHttpUtil.writeLog("isconnect==="+bluetoothDevice.getName());
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return isconnect;
    }


    /**
     * 判断话筒是否连接
     *
     * @param mContext
     * @return
     */
    public boolean micUsbState(Context mContext) {
        myUsbManager = null;
        boolean bSuc = false;
        myUsbManager = ((UsbManager) mContext.getSystemService(Context.USB_SERVICE));
        if (myUsbManager == null) {
            // Even without a USB service the base configuration is loaded, reported to baseInit as
            // "nousb" with zero devices.
            baseInfoInit(null);
        } else {
            HashMap<String, UsbDevice> deviceList = myUsbManager.getDeviceList();
            if (deviceList.isEmpty() || deviceList == null || deviceList.values() == null) {
                Log.e(TAG, "No usb device found!");
                baseInfoInit(null);
            } else {
                // Must run before the loop, because it is what fills PlayAidlService.micList that
                // the matching below reads.
                baseInfoInit(deviceList);
                for (UsbDevice device : deviceList.values()) {

                    // Set before the match test, so after a match it holds the matched device
                    // (the scan stops there); with no match it ends as the last device visited.
                    UsbHid.myUsbDevice = device;
                    Log.d(TAG, "DeviceInfo: " + device.getVendorId() + " ," + device.getProductId());
                    LogHttpUtil.writeLog("DeviceInfo: " + device.getVendorId() + " ," + device.getProductId());

                    // When base data failed to load and left no mic list, the scan ends at the
                    // first device with false.
                    if (PlayAidlService.micList == null) {
                        return false;
                    }
                    for (BaseMicInfo micInfo : PlayAidlService.micList) {
                        // A device counts as a mic when both its vendor and product id equal one
                        // entry's; the matched ids are published for other code.
                        if (device.getVendorId() == micInfo.getVid() && device.getProductId() == micInfo.getPid()) {
                            PlayAidlService.VendorID = micInfo.getVid();
                            PlayAidlService.ProductID = micInfo.getPid();
                            Log.d(TAG, "BaseMicInfo: " + device.getVendorId() + " ," + device.getProductId());
                            LogHttpUtil.writeLog("BaseMicInfo: " + device.getVendorId() + " ," + device.getProductId());
                            int SDK_INT = android.os.Build.VERSION.SDK_INT;
                            // getProductName exists from API 21; older builds look the name up by
                            // a "vid/pid" key, e.g. "4660/22136".
                            if (SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                PlayAidlService.UPDATE_CODE_PRODUCT_NAME = device.getProductName();
                                System.out.println("sdk >> " + SDK_INT + "HidOldOrNewSend.UPDATE_CODE_PRODUCT_NAME=" + PlayAidlService.UPDATE_CODE_PRODUCT_NAME);
                            } else {
                                PlayAidlService.UPDATE_CODE_PRODUCT_NAME = PlayAidlService.GetProductName(PlayAidlService.VendorID + "/" + PlayAidlService.ProductID);
                                System.out.println("sdk << " + SDK_INT + "HidOldOrNewSend.UPDATE_CODE_PRODUCT_NAME=" + PlayAidlService.UPDATE_CODE_PRODUCT_NAME);
                            }
                            // bSuc becomes true in both branches, so the result says a listed mic
                            // is attached, whether or not its interface was found and connected.
                            if (UsbHid.getInstance(mContext).findInterface()) {
                                UsbHid.getInstance(mContext).ConnectDevice();
                                bSuc = true;
                            } else {
                                Log.e(TAG, "findInterface failed!");
                                bSuc = true;
                                LogHttpUtil.writeLog("findInterface failed!");
                            }
                            break;
                        }
                    }// end for
                    // Stops the device scan at the first device that matched a mic entry.
                    if (bSuc) {
                        break;
                    }
                }
            }
        }
        return bSuc;
    }

    /**
     * Describes the attached devices to baseInit and turns its result into either an error
     * broadcast or loaded configuration. Two devices 1155/22336 and 1046/20497 give
     * "1155,22336;1046,20497;" with count 2; no devices give "nousb" with 0.
     */
    private void baseInfoInit(HashMap<String, UsbDevice> deviceList) {
        int nProductZ;
        String productInfo;
        if (deviceList != null && deviceList.size() > 0) {
            StringBuffer str = new StringBuffer();
            for (UsbDevice device : deviceList.values()) {
                str.append(device.getVendorId() + "," + device.getProductId() + ";");
            }
            // The substring spans the full length, so the text keeps its trailing semicolon.
            productInfo = str.toString().substring(0, str.length());
            nProductZ = deviceList.values().size();
        } else {
            productInfo = "nousb";
            nProductZ = 0;
        }
        System.out.println("PlayAidlService.baseInit===getElapsedCpuTime==" + Process.getElapsedCpuTime() + "===myPid===" + Process.myPid() + "====myTid====" + Process.myTid() + "====myUid====" + Process.myUid());
        int baseInitInt = PlayAidlService.baseInit(productInfo, nProductZ, DeviceInfo.getTvType());
        // Codes map to error keys: -1 gives "4", -2, -5, -8 and -10 give "2", -9 gives "3"; every
        // other code proceeds to read basedata.txt.
        if (baseInitInt == -1) {
            // Error broadcasts go through PlayAidlService.mContext, not through a context passed
            // by the caller.
            setBroadcast(PlayAidlService.mContext,"4", "您的电视暂不支持全民K歌演唱功能，请咨询厂商了解系统升级详情", "errorstatekey");
        } else if (baseInitInt == -2 || baseInitInt == -5 || baseInitInt == -8 || baseInitInt == -10) {
            setBroadcast(PlayAidlService.mContext, "2", "数据读取失败，请您重新启动全民k歌", "errorstatekey");
        } else if (baseInitInt == -9) {
            setBroadcast(PlayAidlService.mContext, "3", "系统内存不足，请清除内存空间后重新启动全民k歌 ", "errorstatekey");
        } else {
            System.out.println("baseInitInt=====" + baseInitInt);
            String baseData = LogHttpUtil.readTxt(Constant.ui_filePath+"/basedata.txt");
            System.out.println(baseData+"======"+baseData.length());
            if(TextUtils.isEmpty(baseData)){
                setBroadcast(PlayAidlService.mContext, "2", "数据读取失败，请您重新启动全民k歌", "errorstatekey");
            }else{
                PlayAidlService.baseInfo = Utils.getBaseInfo(baseData);
                // A file that reads but does not parse is reported with the same key "2" as a read
                // failure.
                if (PlayAidlService.baseInfo == null) {
                    setBroadcast(PlayAidlService.mContext, "2", "数据读取失败，请您重新启动全民k歌", "errorstatekey");
                } else {
                    Constant.BLE_NAME = PlayAidlService.baseInfo.getBleName();
                    // Normalised to an empty string so getBleState's emptiness check rejects it
                    // and no Bluetooth device matches.
                    if (TextUtils.isEmpty(Constant.BLE_NAME)) {
                        Constant.BLE_NAME = "";
                    }
                    PlayAidlService.clientBuffer = PlayAidlService.baseInfo.getClientBuffer();
                    PlayAidlService.serviceBuffer = PlayAidlService.baseInfo.getServiceBuffer();
                    // Replaces the lists wholesale; on any failure path above they keep whatever a
                    // previous load left.
                    PlayAidlService.micList = PlayAidlService.baseInfo.getMic();
                    PlayAidlService.remoteList = PlayAidlService.baseInfo.getRemote();
                }
            }

        }

    }

    /**
     * 判断遥控器是否连接
     *
     * @param mContext
     * @return
     */
    public boolean remoteUsbState(Context mContext, List<BaseRemoteInfo> remoteList) {
        // Unlike the mic check, this does not reload the configuration; it matches against the
        // list the caller passes.
        if (remoteList == null) {
            return false;
        }
        boolean bSuc = false;
        myUsbManager = null;
        myUsbManager = ((UsbManager) mContext.getSystemService(Context.USB_SERVICE));
        if (myUsbManager != null) {
            HashMap<String, UsbDevice> deviceList = myUsbManager.getDeviceList();
            if (deviceList.isEmpty() || deviceList == null || deviceList.values() == null) {
                Log.e(TAG, "No usb device found!");
            } else {
                for (UsbDevice device : deviceList.values()) {

                    // Every device is tested against every entry with no early exit, so with
                    // several matches the published ids are those of the last match in iteration
                    // order.
                    for (BaseRemoteInfo remoteInfo : remoteList) {
                        if (device.getVendorId() == remoteInfo.getVid() && device.getProductId() == remoteInfo.getPid()) {
                            PlayAidlService.Usb_VendorID = remoteInfo.getVid();
                            PlayAidlService.Usb_ProductID = remoteInfo.getPid();
                            Log.d(TAG, "BaseRemoteInfo: " + device.getVendorId() + " ," + device.getProductId());
                            LogHttpUtil.writeLog("BaseRemoteInfo: " + device.getVendorId() + " ," + device.getProductId());
                            bSuc = true;
                        }
                    }


                }
            }
        }
        return bSuc;
    }

    /**
     * True when any attached device has exactly this vendor and product id; it writes no shared
     * state besides the manager field.
     */
    public boolean usbState(Context mContext, int vid, int pid) {
        myUsbManager = null;
        boolean bSuc = false;
        myUsbManager = ((UsbManager) mContext.getSystemService(Context.USB_SERVICE));
        if (myUsbManager == null) {
            return bSuc;
        } else {
            HashMap<String, UsbDevice> deviceList = myUsbManager.getDeviceList();
            if (deviceList.isEmpty() || deviceList == null || deviceList.values() == null) {
                Log.e(TAG, "No usb device found!");
            } else {
                for (UsbDevice device : deviceList.values()) {
                    Log.d(TAG, "DeviceInfo: " + device.getVendorId() + " ," + device.getProductId());
                    LogHttpUtil.writeLog("DeviceInfo: " + device.getVendorId() + " ," + device.getProductId());
                    if (device.getVendorId() == vid && device.getProductId() == pid) {
                        bSuc = true;
                    }
                }
            }
        }
        return bSuc;
    }


    /**
     * Reports three device kinds to PlayAidlService.audioupdatedev, 1 for the mic dongle, 2 for
     * the remote dongle and 3 for Bluetooth, with 1 meaning present and 0 absent, taken from flags
     * set elsewhere.
     */
    public static void setTvmicUpdate() {
        if (PlayAidlService.IsMicDongle) {
            PlayAidlService.audioupdatedev(1, 1);
        } else {
            PlayAidlService.audioupdatedev(1, 0);
        }

        if (PlayAidlService.IsRemoteDongle) {
            PlayAidlService.audioupdatedev(2, 1);
        } else {
            PlayAidlService.audioupdatedev(2, 0);
        }

        if (PlayAidlService.IsBleState) {
            PlayAidlService.audioupdatedev(3, 1);
        } else {
            PlayAidlService.audioupdatedev(3, 0);
        }
    }


    /**
     * @param key     广播附加数据的键
     * @param value   String 或 Integer 类型的值
     * @param keyType hotkey、otakey 或 errorstatekey，决定广播的 action
     */
    public static void setBroadcast(Context context, String key, Object value, String keyType) {
        // Three independent checks; keyType is compared exactly, so "HotKey" selects no action.
        if (TextUtils.equals("hotkey", keyType)) {
            ACTION = HOT_KEY;
        }

        if (TextUtils.equals("otakey", keyType)) {
            ACTION = OTA_KEY;
        }

        if (TextUtils.equals("errorstatekey", keyType)) {
            ACTION = ERROR_KEY;
        }
        // The extra is chosen by the value's simple class name; a value of any other type, such as
        // a Long, is sent with no extra at all.
        String value_type = value.getClass().getSimpleName();
        Intent mintent = new Intent(ACTION);
        if ("String".equals(value_type)) {
            mintent.putExtra(key, (String) value);
        } else if ("Integer".equals(value_type)) {
            mintent.putExtra(key, (Integer) value);
        }
        context.sendBroadcast(mintent);
        System.out.println(ACTION + "==" + "sendBroadcast======key:" + key + "   value:" + value);
        LogHttpUtil.writeLog(ACTION + "==" + "sendBroadcast======key:" + key + "   value:" + value);
    }
}
