/*
 * Sends four-byte commands to a USB HID dongle through a shared HidReadWrite and acts on the
 * replies. getInstance binds that HidReadWrite to UsbHid's current device connection, and it must
 * run before any static command method, since every one of them uses it. Each command starts with
 * 0x80 followed by a command byte. A reply is read by comparing recv[1] with that command byte and
 * then checking later bytes. Results leave through static state: PlayAidlService.isUsbRecv,
 * PlayAidlService.audioplaymode, MicStr and UsbHid.SEND_REV_CODE, and the replies go to both Log
 * and LogHttpUtil.
 */
package com.obmelin.karaok.olddgUtils;

import android.content.Context;
import android.util.Log;

import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.UsbHid;
import com.obmelin.karaok.utils.Utils;

/**
 * USB HID dongle 命令操作
 */

public class HidRWUtils {

    /**
     * Created eagerly; getInstance always returns this same object.
     */
    private static HidRWUtils hidRWUtils = new HidRWUtils();
    /**
     * Shared by all command methods and stays null until getInstance runs.
     */
    private static HidReadWrite hidReadWrite;
    protected static String MicStr = "";

    /**
     * Rebinds hidReadWrite on every call, so a changed UsbHid.myDeviceConnection only takes effect
     * after calling this again; the context is unused.
     */
    public static HidRWUtils getInstance(Context context){
        hidReadWrite = HidReadWrite.getInstance(UsbHid.myDeviceConnection);
        return hidRWUtils;
    }

    public static void getUsbHidMode(Context mContext){

        final String TAG = "openMisc";
        UsbHid myUsbHid = UsbHid.getInstance(mContext);
        // Opening the device only affects logging; the command below is sent whatever the result.
        if (myUsbHid.OpenDevice(PlayAidlService.VendorID, PlayAidlService.ProductID)){
            Log.d(TAG, "能检测到USB HID设备");
            LogHttpUtil.writeLog("能检测到USB HID设备");
        }else {
            Log.d(TAG, "不能检测到USB HID设备");
            LogHttpUtil.writeLog("不能检测到USB HID设备");
        }
        byte sendargs[] = new byte[4];
        sendargs[0] = (byte)0x80;
        sendargs[1] = 2;
        byte[] recv = hidReadWrite.UsbHidSendCommand(sendargs, sendargs.length);
        Log.d(TAG, "recv=====" + Utils.byte2hex(recv));
        LogHttpUtil.writeLog("recv=====" + Utils.byte2hex(recv));
        // toHexString of the masked byte drops leading zeros, so reply byte 0x02 gives "2" and
        // 0x01 gives "1". recv[3] then separates the two headset states, and any other reply
        // leaves the play mode untouched.
        if (Integer.toHexString(0xff & recv[1]).equals("2") && Integer.toHexString(0xff & recv[3]).equals("1")) {
            Log.d(TAG, "耳机已插入");
            LogHttpUtil.writeLog("耳机已插入");
            PlayAidlService.audioplaymode(0);
        } else if (Integer.toHexString(0xff & recv[1]).equals("2") && Integer.toHexString(0xff & recv[3]).equals("0")) {
            Log.d(TAG, "耳机未插入");
            LogHttpUtil.writeLog("耳机未插入");
            PlayAidlService.audioplaymode(0);
        }
    }


    public static void setInitMic(Context mContext) {


        final String TAG = "audioinit";
        byte[] sendargs1 = new byte[4];
        sendargs1[0] = (byte) 0x80;
        sendargs1[1] = (byte) 0x03;
        sendargs1[2] = (byte) 0x01;
        byte[] recv2 = hidReadWrite.UsbHidSendCommand(sendargs1, sendargs1.length);
        // Only a reply carrying 0x03 in byte 1 sets the flag, and nothing here clears it.
        if (Integer.toHexString(0xff & recv2[1]).equals("3")){
            PlayAidlService.isUsbRecv = true;
        }
        Log.d(TAG, "setInitMic recv=====" + Utils.byte2hex(recv2));
        LogHttpUtil.writeLog("setInitMic recv=====" + Utils.byte2hex(recv2));
    }

    /**
     * Uses the same command byte as setInitMic but leaves byte 2 at zero, and its reply is only
     * logged.
     */
    public static void setDestroyMic(Context mContext) {

        final String TAG = "audiodestroy";
        byte[] sendargs2 = new byte[4];
        sendargs2[0] = (byte) 0x80;
        sendargs2[1] = (byte) 0x03;
        byte[] recv2 = hidReadWrite.UsbHidSendCommand(sendargs2, sendargs2.length);
        Log.d(TAG, "setDestroyMic recv=====" + Utils.byte2hex(recv2));
        LogHttpUtil.writeLog("setDestroyMic recv=====" + Utils.byte2hex(recv2));
    }

    public static void getMicConnectState(Context mContext) {

        final String TAG = "getMicConnectState";
        byte[] sendargs3 = new byte[4];
        sendargs3[0] = (byte) 0x80;
        sendargs3[1] = (byte) 0x01;
        byte[] recv2 = hidReadWrite.UsbHidSendCommand(sendargs3, sendargs3.length);
        Log.d(TAG, "getMicConnectState recv=====" + Utils.byte2hex(recv2));
        LogHttpUtil.writeLog("getMicConnectState recv=====" + Utils.byte2hex(recv2));
        // Cleared first so that every path below leaves exactly one status text in MicStr.
        MicStr = "";
        if (Integer.toHexString(0xff & recv2[1]).equals("1")){
            PlayAidlService.isUsbRecv = true;
        }
        // recv2[2] is read as a channel value: 1 is the first channel, 2 the second, 3 both and 0
        // none. Any other value, or byte 1 not equal to 1, falls to the last branch.
        if (Integer.toHexString(0xff & recv2[1]).equals("1") && Integer.toHexString(0xff & recv2[2]).equals("1")) {
            Log.d(TAG, "第一个通道接入麦克风");
            LogHttpUtil.writeLog("第一个通道接入麦克风");
            MicStr = "第一个通道接入麦克风";
        } else if (Integer.toHexString(0xff & recv2[1]).equals("1") && Integer.toHexString(0xff & recv2[2]).equals("2")) {
            Log.d(TAG, "第二个通道接入麦克风");
            LogHttpUtil.writeLog("第二个通道接入麦克风");
            MicStr = "第二个通道接入麦克风";
        } else if (Integer.toHexString(0xff & recv2[1]).equals("1") && Integer.toHexString(0xff & recv2[2]).equals("3")) {
            Log.d(TAG, "两个通道都接入麦克风");
            LogHttpUtil.writeLog("两个通道都接入麦克风");
            MicStr = "两个通道都接入麦克风";
        } else if (Integer.toHexString(0xff & recv2[1]).equals("1") && Integer.toHexString(0xff & recv2[2]).equals("0")) {
            Log.d(TAG, "未接入麦克风");
            LogHttpUtil.writeLog("未接入麦克风");
            MicStr = "未接入麦克风";
        } else {
            Log.d(TAG, "dongle命令返回为00");
            LogHttpUtil.writeLog("dongle命令返回为00");
            MicStr = "dongle命令返回为00";
        }
    }

    public static void getMicState(Context mContext){
        final String TAG = "getMicState";
        byte sendargs3[] = new byte[4];
        sendargs3[0] = (byte)0x80;
        sendargs3[1] = (byte)0x99;
        byte randomByte = Utils.getRandomByte();
        byte randomByte1 = Utils.getRandomByte();
        // The hex string is packed two characters per byte into the two-byte data array, so its
        // length must be even and at most four characters. Example: "a3" gives (10 << 4) + 3 =
        // 163, which is byte 0xA3.
        String random = PlayAidlService.getRandom(2);
        int len = random.length();
        Log.d(TAG, "lry " + random);
        byte[] data = new byte[2];
        for (int i = 0; i < len; i += 2) {
            // 两位一组，表示一个字节,将这样表示的16进制字符串还原成一个字节
            data[i / 2] = (byte)((Character.digit(random.charAt(i), 16) << 4)
                    + Character.digit(random.charAt(i + 1), 16));
        }
        sendargs3[2] = data[0];
        sendargs3[3] = data[1];
        byte sendarg[] = new byte[4];
        sendarg[0] = (byte)0x80;
        sendarg[1] = (byte)0x99;
        sendarg[2] = randomByte;
        sendarg[3] = randomByte1;
        byte[] recv2 = hidReadWrite.UsbHidSendCommand(sendargs3, sendargs3.length);
        // Joins the first eight characters of the sent and received hex dumps, with spaces
        // removed, into one code stored on UsbHid.
        UsbHid.SEND_REV_CODE = Utils.byte2hex(sendargs3).replace(" ", "").substring(0,8) + Utils.byte2hex(recv2).replace(" ", "").substring(0,8);
        Log.d(TAG, "SEND_REV_CODE===" + UsbHid.SEND_REV_CODE);
        Log.d(TAG, "getMicState recv=====" + Utils.byte2hex(recv2));
        LogHttpUtil.writeLog("getMicState recv=====" + Utils.byte2hex(recv2));
        // A reply byte of 0x99 gives "99"; this branch only logs and changes no state.
        if(Integer.toHexString(0xff & recv2[1]).equals("99")){
            Log.d(TAG, "randombyte");
            LogHttpUtil.writeLog("randombyte");
        }
    }

}
