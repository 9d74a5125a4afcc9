/*
 * Handles input-profile connection changes for one configured Bluetooth device, chosen by name. It
 * passes each connect or disconnect to HidMicState and stores bleConnectState as 1 or 0 in shared
 * preferences. Once PlayAidlService.firstBoot is set, it also calls PlayAidlService.audioupdatedev
 * and updates the static PlayAidlService.ble string.
 */
package com.obmelin.karaok.broadcast;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obmelin.karaok.Constant;
import com.obmelin.karaok.olddgUtils.HidMicState;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

public class BleBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Boolean isAudioDestroy = SharedPreferencesUtils.getBooleanParam(context, "isAudioDestroy", false);
		String action = intent.getAction();
		System.out.println("action＝＝"+action);
		LogHttpUtil.writeLog("action＝＝"+action);
		
		BluetoothDevice dev = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
		// Events with no device, or where either name is empty, are dropped before any state is
		// touched.
		if(dev==null || TextUtils.isEmpty(Constant.BLE_NAME)||TextUtils.isEmpty(dev.getName())){
			return ;
		}
		// The match is a case-insensitive substring test of the device name within
		// Constant.BLE_NAME, so a device named "MIC" passes for a configured "Wireless Mic".
		if(!Constant.BLE_NAME.toLowerCase().contains(dev.getName().toLowerCase())){
			return ;
		}
		// The value defaults to -1 when the extra is missing, and -1 matches neither branch below,
		// so nothing changes.
		int extra_state=intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
        System.out.println("EXTRA_STATE===="+extra_state);
		if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action))
        {
			if(extra_state==BluetoothProfile.STATE_DISCONNECTED){
				System.out.println("断开蓝牙设备＝＝STATE_DISCONNECTED＝＝"+dev.getName());
				LogHttpUtil.writeLog("断开蓝牙设备＝＝STATE_DISCONNECTED＝＝"+dev.getName());
				HidMicState.setBroadcast(context, "ble", 1, "hotkey");
				SharedPreferencesUtils.setParam(context, "bleConnectState", 0);
				// Until firstBoot is set, only the broadcast and the preference are updated; the
				// audio service calls are skipped.
				if(PlayAidlService.firstBoot){
					LogHttpUtil.writeLog("============STATE_DISCONNECTED====audioupdatedev=");
					System.out.println("============STATE_DISCONNECTED====audioupdatedev="+PlayAidlService.audioupdatedev(3, 0));
					PlayAidlService.ble="";
				}
			}else if(extra_state==BluetoothProfile.STATE_CONNECTED){
				System.out.println("连接蓝牙设备＝＝STATE_CONNECTED＝＝"+dev.getName());
				LogHttpUtil.writeLog("连接蓝牙设备＝＝STATE_CONNECTED＝＝"+dev.getName());
				HidMicState.setBroadcast(context, "ble", 0, "hotkey");
				SharedPreferencesUtils.setParam(context, "bleConnectState", 1);
				if(PlayAidlService.firstBoot){
					LogHttpUtil.writeLog("============STATE_CONNECTED====audioupdatedev=");
					System.out.println("============STATE_CONNECTED====audioupdatedev="+PlayAidlService.audioupdatedev(3, 1));
					PlayAidlService.ble="ble";
				}
			}
        }
	}
	
}
