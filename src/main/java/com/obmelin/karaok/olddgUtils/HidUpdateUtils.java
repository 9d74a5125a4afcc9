/*
 * Runs a USB dongle firmware update as one blocking sequence on a background thread. updateHid
 * resets the shared static state, creates the NanoUsbManager and UpDateFile helpers, and starts
 * the thread. That thread runs DownLoadUsbDongleFile through fixed steps in order: reset into boot
 * mode (03), start download (02), stream data packets (04), signal end of data (05) and command
 * the update (07). Each step writes a command, waits briefly, reads a 64-byte reply and checks its
 * header and status bytes, with a limited number of retries. Failure, abort and success report
 * through HidMicState broadcasts and delete the update file, and sendUpdateProgress reports
 * progress in tenths.
 */
package com.obmelin.karaok.olddgUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.karaok.newdgUtils.Common;
import com.obmelin.karaok.newdgUtils.NanoUsbManager;
import com.obmelin.karaok.newdgUtils.UpDateFile;
import com.obmelin.karaok.newdgUtils.dgUtils;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

import java.io.File;

import org.xutils.x;

/**
 * @description：用于升级USB Dongle固件
 * 说明： 升级在后台线程中以阻塞的方式逐步执行，每一步失败时会重试，
 * 重试仍失败则退出升级流程。
 */

public class HidUpdateUtils {
    private static final String TAG = "HidUpdateUtils";
    /**
     * Created eagerly when the class loads. Most state is static, so every caller shares one
     * update run.
     */
    private static HidUpdateUtils hidUpdateUtils = new HidUpdateUtils();
    private static NanoUsbManager mNanoUsbManager; // usb dongle 升级对象
    /**
     * Ends the step 04 packet loop when set. Both that loop (when the file runs out of data) and
     * closeUpdateIng set it.
     */
    private static boolean fSendComplete; // 数据包是否发送完毕
    private static UpDateFile UsbUpdateFiel;
    /**
     * Set by updateSuccess and cleared by updateHid. Step 07 reads it to skip its remaining tries.
     */
    public static boolean isUpdateSuccess = false; // 是否升级成功
    public static boolean isFirst = false;// 是否已发送开始升级广播
    private int tempProgress;
    /**
     * Lets step 05 run only once per updateHid call. A second pass through that code only logs.
     */
    boolean u5DisAble = false;
    /**
     * Stays 0 until the first updateFail or exitUpdate call, then becomes 1, so the update file is
     * deleted at most once per run. updateHid sets it back to 0.
     */
    private long exitTime = 0;

    /**
     * The context argument is ignored. The method always returns the single static instance.
     */
    public static HidUpdateUtils getInstance(Context context) {
        return hidUpdateUtils;
    }

    /**
     * 开始升级
     */
    public void updateHid() {
        // Clears the per-run flags before starting the thread, so a new run does not see the
        // previous run's success, start broadcast, step 05 guard or failure marker. tempProgress
        // is not cleared here and keeps the last tenth from an earlier run. A second call while a
        // run is still going replaces the mNanoUsbManager and UsbUpdateFiel that the running
        // thread reads.
        System.out.println("==HidUpdateUtils=updateHid=method==");
        Log.d(TAG, "UsbUpdateService onCreate.");
        u5DisAble = false;
        isUpdateSuccess = false;
        isFirst = false;
        exitTime = 0;
        mNanoUsbManager = NanoUsbManager.instance(PlayAidlService.mContext);
        UsbUpdateFiel = new UpDateFile();
        DownLoadDongleFileThread();
    }


    /**
     * USB Dongle操作等待
     */

    private boolean UsbOperationWait(int ms) {
        // An interrupt only cuts the sleep short and is printed. The method returns true in every
        // case, and no caller checks the result.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * usb dongle 升级 后台线程任务
     * 也属于整套升级逻辑的入口
     */
    private void DownLoadDongleFileThread() {
        Log.d(TAG, "down load file start thread .....");
        // The whole update blocks this thread, through sleeps of up to 3 s and many synchronous
        // USB reads and writes. The boolean result of DownLoadUsbDongleFile is discarded.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Any exception thrown during the steps is caught and printed here. No fail
                    // broadcast is sent for it, unlike the explicit failure returns.
                    DownLoadUsbDongleFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UsbOperationWait(500);
                Log.d(TAG, "down load file thread , run complete.");
            }
        }).start();
    }


    /**
     * 开始升级各个步骤
     */

    private boolean DownLoadUsbDongleFile() {
        // One 64-byte reply buffer is reused by every step. Before each read, bytes 0 and 4 are
        // zeroed, so a read that leaves the buffer untouched cannot pass a header check with bytes
        // from an earlier reply.
        byte[] UsbRecBuf = new byte[64];
        int retyr_count = 0;
        // The update continues only when the load result is above 100. Otherwise the method
        // returns false at the end without any broadcast.
        if (UsbUpdateFiel.LoadUsbDongleUpdateFile(PlayAidlService.mContext) > 100) {
            String OtaFilePath = UsbUpdateFiel.GetupdateFilePath();
            System.out.println("find update file the path=" + OtaFilePath);
            // The start broadcast goes out only once per updateHid call, because isFirst is
            // cleared only there.
            if (!isFirst) {
                HidMicState.setBroadcast(PlayAidlService.mContext, "dongleota", "start,100", "otakey");
                isFirst = true;
            }

            // 第一步通知USB Dongle重启，进入Bootload
            if (UsbUpdateFiel != null && mNanoUsbManager != null) {
                // Step 03 gets three tries. A matching reply breaks out early and leaves
                // retyr_count below 3.
                for (retyr_count = 0; retyr_count < 3; retyr_count++) {
                    // Every try of every step first checks PlayAidlService.firstBoot. When it is
                    // false, the run stops through exitUpdate instead of updateFail.
                    if (PlayAidlService.firstBoot == false) {
                        System.out.println("======03=====exit update========");
                        exitUpdate();
                        return false;
                    }
                    System.out.println("==>>>=03=Reset USB Dongle And Enter Bootload===");
                    System.out.println("=03=retry_count=" + retyr_count);
                    int u3;
                    // The built buffer only gates the step on being 64 bytes long and is logged.
                    // The bytes actually written are Common.Shell_Boot. The same pattern repeats
                    // in steps 02, 05 and 07 with their own Common.Shell_* commands.
                    byte[] sendBuf = UsbUpdateFiel.GetDataBufResetDevice(UpDateFile.USB_DONGLE_UPDATE_ADDR);
                    if (sendBuf.length == 64) {
                        UsbRecBuf[0] = 0;
                        UsbRecBuf[4] = 0;
                        UsbRecBuf[0 + 8] = 0x03;
                        mNanoUsbManager.updateInterfaceWrite(PlayAidlService.mContext, Common.Shell_Boot);
                        dgUtils.LogShell("03", sendBuf);
                        Log.d(TAG, "USB Dongle upgrade, reset Dongle.");
                        UsbOperationWait(50);
                        u3 = mNanoUsbManager.updateInterfaceRead(PlayAidlService.mContext, UsbRecBuf);
                        // A -1 read fails the run at once only on the third try. On earlier tries
                        // it falls through to the header check, which then decides whether to
                        // retry.
                        if (u3 == -1 && retyr_count == 2) {
                            System.out.println(">>>>>>>>>>>>>>>>>>>>>>update fail reset usb dongle the last try send,the u3 = " + u3);
                            updateFail();

                            return false;
                        }
                        System.out.println("rest usb dongle retry_total = " + retyr_count + "==u3=" + u3);
                        // An accepted reply needs 0x24, 0x90 and 0x55 in bytes 0 to 2, 0xF0 in
                        // byte 4, the step's command code in byte 8 and status 0x00 in byte 9. The
                        // later steps use the same layout.
                        if (UsbRecBuf[0] == 0x24 && UsbRecBuf[1] == (byte) 0x90 && UsbRecBuf[2] == 0x55 &&
                                UsbRecBuf[4] == (byte) 0xF0 && UsbRecBuf[0 + 8] == 0x03 && UsbRecBuf[1 + 8] == 0x00) {
                            System.out.println("==!!!!!!!!!!===reset dongle ok==");
                            break;
                        }
                    }
                }
                // 三次都没有得到确认，退出升级
                if (retyr_count == 3) {
                    updateFail();
                    return false;
                }
            }


            Log.d(TAG, "Ready to re-open the Usb Dongle");
            // A fixed 3 s pause separates the boot-mode reset from the start-download command. The
            // logs around it mark the dongle as being reopened.
            UsbOperationWait(3000);
            Log.d(TAG, "Open the Usb boot Dongle.");
            // 第二步，发送广播开始下载数据
            if (UsbUpdateFiel != null && mNanoUsbManager != null) {
                // Step 02 also gets three tries, but its status byte can end the run early as well
                // as retry.
                for (retyr_count = 0; retyr_count < 3; retyr_count++) {
                    if (PlayAidlService.firstBoot == false) {
                        System.out.println("======02=====exit update========");
                        exitUpdate();
                        return false;
                    }
                    System.out.println("==>>>=02=broadcast start download data===");

                    System.out.println("=02=retry_count=" + retyr_count);
                    int u2;
                    byte[] sendBuf = UsbUpdateFiel.GetDataBufDownloadAppInfo(UpDateFile.USB_DONGLE_UPDATE_ADDR);

                    if (sendBuf.length == 64) {
                        UsbRecBuf[0] = 0;
                        UsbRecBuf[4] = 0;
                        mNanoUsbManager.updateInterfaceWrite(PlayAidlService.mContext, Common.Shell_Reset);
                        dgUtils.LogShell("02", Common.Shell_Reset);
                        Log.d(TAG, "USB Dongle upgrade, download app info.");
                        UsbOperationWait(100);
                        // As in step 03, a -1 read fails the run only on the last try.
                        u2 = mNanoUsbManager.updateInterfaceRead(PlayAidlService.mContext, UsbRecBuf);
                        if (u2 == -1 && retyr_count == 2) {
                            System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>update fail  通知目标开始下传升级数据包信息 the last try send,the u2 = " + u2);
                            updateFail();
                            return false;
                        }
                        System.out.println("通知目标开始下传升级数据包信息 retyr_count= " + retyr_count + "==u2=" + u2);
                        if (UsbRecBuf[0] == 0x24 && UsbRecBuf[1] == (byte) 0x90 && UsbRecBuf[2] == 0x55 &&
                                UsbRecBuf[4] == (byte) 0xF0 && UsbRecBuf[8] == 0x02) {
                            // Status 0x00 continues, 0x01 and 0x02 fail at once (the logs name
                            // them as an app version error and refusal to enter upgrade mode), and
                            // any other status uses up one try.
                            if (UsbRecBuf[9] == 0x00) {
                                Log.i(TAG, "成功进入升级模式，升级中...\n");
                                break;
                            } else if (UsbRecBuf[9] == 0x01) {
                                Log.i(TAG, "App version is Err.");
                                updateFail();
                                return false;
                            } else if (UsbRecBuf[9] == 0x02) {
                                Log.i(TAG, "Equipment cannot enter the upgrade mode.");
                                updateFail();
                                return false;
                            }
                        }
                    }
                }
                if (retyr_count == 3) {
                    updateFail();
                    return false;
                }

                // Byte offset into the update data. It advances by one packet length only after
                // the dongle acknowledges a packet with status 0, so a retry resends the same
                // offset.
                int have_send_len = 0; // 已发送的数据长度


                UsbOperationWait(200);
                // Cleared just before the packet loop starts. closeUpdateIng may set it from
                // another thread to stop the loop after its current round of tries.
                fSendComplete = false;
                // send_percent holds the latest reported value and back_percent the previous one.
                // They drive the progress logs and broadcasts below.
                int send_percent = 0;
                int back_percent = 0;// 上一次记录的百分比值
                // 发送下载的数据包

                // 数据下载的第四步
                while (!fSendComplete) {

                    System.out.println("==>>>=04=下传升级数据=1==");
                    if (UsbUpdateFiel != null && mNanoUsbManager != null) {
                        // Each packet gets three tries. A successful acknowledgement breaks out to
                        // the outer while, which fetches the next packet with a fresh retry count.
                        for (retyr_count = 0; retyr_count < 3; retyr_count++) {
                            if (PlayAidlService.firstBoot == false) {
                                System.out.println("=======04====exit update1========");

                                exitUpdate();
                                return false;
                            }
                            // A null buffer means no data is left at have_send_len. That ends the
                            // loop, and step 05 follows.
                            byte[] sendBuf = UsbUpdateFiel.GetDataAppUpdateFile(have_send_len, UpDateFile.USB_DONGLE_UPDATE_ADDR, 0);
                            if (sendBuf == null) {
                                System.out.println("==>>>=04=下传升级数据=2==have_send_len=" + have_send_len);
                                fSendComplete = true;
                                // At the end of the data, a value above 95 is capped at 98 for
                                // logging only. No progress broadcast is sent here, so 100 is
                                // broadcast only from updateSuccess.
                                if (send_percent > 95) {
                                    send_percent = 98;
                                    Log.d(TAG, "App data download percent:" + 100);
                                    if (send_percent != back_percent) {
                                        back_percent = send_percent;
                                        System.out.println("==>>>=04=progress=back_percent=" + back_percent + "==send_percent==" + send_percent + "=old=98=");
                                    }
                                }
                            } else if (sendBuf.length == 64) {
                                System.out.println("==>>>=04=下传升级数据=3==");
                                UsbRecBuf[0] = 0;
                                UsbRecBuf[4] = 0;
                                UsbRecBuf[0 + 8] = 0x04;
                                UsbOperationWait(10);
                                // 将发送的数据打印
                                dgUtils.LogShell("04", sendBuf);
                                // Unlike the command steps, step 04 writes the packet buffer built
                                // from the file itself.
                                mNanoUsbManager.updateInterfaceWrite(PlayAidlService.mContext, sendBuf);
                                UsbOperationWait(50);
                                int u4 = mNanoUsbManager.updateInterfaceRead(PlayAidlService.mContext, UsbRecBuf);
                                if (UsbRecBuf[0] == 0x24 && UsbRecBuf[1] == (byte) 0x90 && UsbRecBuf[2] == 0x55 &&
                                        UsbRecBuf[4] == (byte) 0xF0 && UsbRecBuf[0 + 8] == 0x04) {
                                    System.out.println("==>>>=04=下传升级数据=4==");
                                    if (UsbRecBuf[9] == 0x00) {
                                        // Progress is computed for the total after this packet.
                                        // For example, with have_send_len 4096 and a packet length
                                        // of 512, the value comes from 4608, before have_send_len
                                        // itself is advanced two lines below.
                                        send_percent = UsbUpdateFiel.GetAppUpdatePercent(UsbUpdateFiel.GetDataOneUsbPacketLen() + have_send_len);
                                        System.out.println("==>>>=04=下传升级数据=444==");
                                        Log.d(TAG, "App data download percent:" + send_percent);
                                        if (back_percent != send_percent) {
                                            System.out.println("==>>>==04=progress=back_percent="
                                                    + back_percent + "==send_percent=" + send_percent);
                                            System.out.println("App data download percent:" + send_percent);

                                        }
                                        back_percent = send_percent;
                                        have_send_len += UsbUpdateFiel.GetDataOneUsbPacketLen();
                                        // Only percentages that land exactly on a multiple of 10
                                        // produce a broadcast, so a jump from 29 to 31 reports
                                        // nothing for 30.
                                        sendUpdateProgress(send_percent);
                                        break;
                                    } else if (UsbRecBuf[9] == 0x01) {
                                        Log.d(TAG, "Receive error data.");
                                        System.out.println("==>>>=04=下传升级数据=444444==");
                                        updateFail();

                                        return false;
                                    } else {
                                        System.out.println("===1==u4=" + u4);
                                        // 同一个包三次都没有得到确认，升级失败
                                        if (retyr_count == 2) {
                                            updateFail();
                                            return false;
                                        }
                                    }
                                } else {
                                    System.out.println("==>>>=04=read读取的数据错误==retry_count=" + retyr_count);
                                    System.out.println("===2==u4=" + u4);

                                    // A reply whose header or command byte does not match also
                                    // resends the same packet. The third mismatch marks sending
                                    // complete and fails the run.
                                    if (retyr_count == 2) {
                                        fSendComplete = true;
                                        System.out.println("=======04====is fail update2?=======u4=" + u4);
                                        updateFail();

                                        return false;
                                    }
                                }
                            } else {
                                // A buffer of the wrong length is neither sent nor counted as a
                                // failure. The try is simply used up without a write.
                                System.out.println("==>>>=04=下传升级数据长度错误=5==");
                            }
                        }
                    }
                }

                // 通知USB Dongle升级数据包下传完毕
                UsbOperationWait(1000);
                if (UsbUpdateFiel != null && mNanoUsbManager != null) {
                    System.out.println("====05===start===u5DisAble==" + u5DisAble);
                    // The guard is set before the first try, so this step never repeats within one
                    // run, even if control reaches it again.
                    if (!u5DisAble) {
                        u5DisAble = true;
                        for (retyr_count = 0; retyr_count < 3; retyr_count++) {
                            if (PlayAidlService.firstBoot == false) {
                                System.out.println("========05===exit update========");
                                exitUpdate();
                                return false;
                            }
                            int u5;
                            byte[] sendBuf = UsbUpdateFiel.GetDataBufDownloadAppEnd(UpDateFile.USB_DONGLE_UPDATE_ADDR);
                            if (sendBuf.length == 64) {
                                System.out.println("=05=retry_count=" + retyr_count);

                                System.out.println("==>>>=05=通知目标设备升级数据下传完毕===");
                                UsbRecBuf[0] = 0;
                                UsbRecBuf[4] = 0;
                                UsbOperationWait(50);
                                // 将发送的数据打印
                                dgUtils.LogShell("05", Common.Shell_End);
                                mNanoUsbManager.updateInterfaceWrite(PlayAidlService.mContext, Common.Shell_End);
                                Log.d(TAG, "USB Dongle upgrade,the data download is complete.");
                                UsbOperationWait(50);
                                u5 = mNanoUsbManager.updateInterfaceRead(PlayAidlService.mContext, UsbRecBuf);
                                // A -1 read fails only on the third try. Other unmatched replies
                                // just retry.
                                if (u5 == -1 && retyr_count == 2) {
                                    System.out.println(">>>>>>>>>>>>>>>>>>>>>>update fail 通知目标设备升级数据下传完毕 the last try send,the u5 = " + u5+"=retyr_count="+retyr_count);
                                    updateFail();
                                    return false;
                                }
                                System.out.println("通知目标设备升级数据下传完毕 retyr_count= " + retyr_count + "==u5=" + u5);

                                if (UsbRecBuf[0] == 0x24 && UsbRecBuf[1] == (byte) 0x90 && UsbRecBuf[2] == 0x55 &&
                                        UsbRecBuf[4] == (byte) 0xF0 && UsbRecBuf[0 + 8] == 0x05) {
                                    // Status 0x00 confirms the data arrived and 0x01 fails the
                                    // run. Any other status falls through to the next try.
                                    if (UsbRecBuf[9] == 0x00) {
                                        System.out.println("update data Upload Success");
                                        Log.d(TAG, "update data Upload Success");
                                        break;
                                    } else if (UsbRecBuf[9] == 0x01) {
                                        System.out.println("update data upload Failed .");
                                        Log.d(TAG, "update data upload Failed .");
                                        updateFail();
                                        return false;
                                    }
                                }
                            }
                        }
                        // All three tries ended without a confirming reply, so the update stops
                        // here before step 07.
                        if (retyr_count == 3) {
                            updateFail();
                            return false;
                        }
                    } else {
                        System.out.println("==05==二次执行====");
                    }

                }
                UsbOperationWait(1000);
                if (UsbUpdateFiel != null && mNanoUsbManager != null) {
                    // 第七步，开始升级
                    for (retyr_count = 0; retyr_count < 5; retyr_count++) {
                        if (PlayAidlService.firstBoot == false) {
                            System.out.println("=======07====exit update========");
                            exitUpdate();
                            return false;
                        }
                        // Once updateSuccess has set the flag, the remaining tries only log.
                        // Nothing more is sent to the dongle.
                        if (isUpdateSuccess) {
                            System.out.println("=>>>=07==已经安装成功，二次执行====");
                        } else {
                            byte[] sendBuf = UsbUpdateFiel.GetDataBufStarUpdate(UpDateFile.USB_DONGLE_UPDATE_ADDR);
                            if (sendBuf.length == 64) {
                                System.out.println("==>>>=07=通知目标设备升级数据下传完毕===");
                                UsbRecBuf[0] = 0;
                                UsbRecBuf[4] = 0;
                                UsbOperationWait(50);
                                System.out.println("=07=retry_count=" + retyr_count);
                                // 将发送的数据打印
                                dgUtils.LogShell("07", Common.Shell_Update);
                                mNanoUsbManager.updateInterfaceWrite(PlayAidlService.mContext, Common.Shell_Update);
                                Log.d(TAG, "USB Dongle upgrade,Command to start upgrade.");
                                UsbOperationWait(50);
                                int u7 = mNanoUsbManager.updateInterfaceRead(PlayAidlService.mContext, UsbRecBuf);
                                if (u7 == -1 && retyr_count == 4) {
                                    System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>update fail 数据下传完成，通知进行升级 the last try send,the u7 = " + u7);
                                    updateFail();
                                    return false;
                                }
                                System.out.println("数据下传完成，通知进行升级 retyr_count= " + retyr_count + "==u7=" + u7);
                                System.out.println("UsbRecBuf = " + dgUtils.bytesToHexString(UsbRecBuf));
                                // Only a reply with the 07 header counts: status 0 means success
                                // and 3 means failure. Any other reply waits an extra 100 ms
                                // before the next try, and fails the update on the fifth.
                                boolean u7Reply = UsbRecBuf[0] == 0x24 && UsbRecBuf[1] == (byte) 0x90 && UsbRecBuf[2] == 0x55 &&
                                        UsbRecBuf[4] == (byte) 0xF0 && UsbRecBuf[8] == 0x07;
                                if (u7Reply && UsbRecBuf[9] == 0x00) {
                                    Log.d(TAG, "Upgrading Success");
                                    System.out.println("update success and delete update file ,the file path = " + UsbUpdateFiel.GetupdateFilePath());

                                    updateSuccess();
                                    break;
                                } else if (u7Reply && UsbRecBuf[9] == 0x03) {
                                    Log.d(TAG, "Failed upgrade.");
                                    System.out.println("update fail and delete update file ");
                                    updateFail();
                                    return false;
                                } else if (retyr_count == 4) {
                                    updateFail();
                                    return false;
                                } else {
                                    // 未得到结果，稍后重试
                                    UsbOperationWait(100);
                                }
                            }

                        }
                    }

                }
            }

            // Reached when no step returned early, for example after step 07 reported success. The
            // true result is ignored by the thread.
            UsbOperationWait(500);
            return true;
        } else {
            // No fail broadcast and no file deletion happen on this path.
            System.out.println("not find update file ");
            return false;
        }
    }

    /**
     * 升级失败
     */
    private void updateFail() {
        // The fail broadcast goes out on every call, but the update file is deleted only on the
        // first call of a run. exitTime is shared with exitUpdate, so at most one of the two
        // deletes the file.
        HidMicState.setBroadcast(PlayAidlService.mContext, "dongleota", "fail", "otakey");
        System.out.println("########==updatefail==exitTime==" + exitTime);
        if (exitTime == 0) {
            LogHttpUtil.deleteFile(new File(UsbUpdateFiel.GetupdateFilePath()));
            System.out.println("==>>>########==发送升级失败广播===updatefail=1=");
            exitTime = 1;
        } else {
            System.out.println("===>>>########==repeat=updatefial=====");
        }
    }

    private void exitUpdate() {
        // Used when PlayAidlService.firstBoot turns false mid-run. It reports "fail" just like
        // updateFail and takes part in the same one-time file deletion through exitTime.
        HidMicState.setBroadcast(PlayAidlService.mContext, "dongleota", "fail", "otakey");
        System.out.println("########=exitupdate==exitTime==" + exitTime);
        if (exitTime == 0) {
            LogHttpUtil.deleteFile(new File(UsbUpdateFiel.GetupdateFilePath()));
            System.out.println("==>>>########==发送升级退出广播===exitUpdate=1=");
            exitTime = 1;
        } else {
            System.out.println("===>>>########==repeat=exitUpdate=====");
        }
    }

    /**
     * 升级成功
     */
    private void updateSuccess() {
        // Success deletes the update file unconditionally, without the exitTime guard.
        LogHttpUtil.deleteFile(new File(UsbUpdateFiel.GetupdateFilePath()));
        isUpdateSuccess = true;
        // Copies the server-side dongle version saved in preferences into the local version entry.
        // An empty value leaves the stored local version unchanged.
        String newVersion = SharedPreferencesUtils.getStringParam(x.app(), Common.DongleInfo.dongleServerUpdateVersion, "");
        if (TextUtils.isEmpty(newVersion)) {
            System.out.println("==服务器dongle版本读取失败==");
        } else {
            System.out.println("==存储服务器dongle最新版本到本地==newVersion=" + newVersion);
            SharedPreferencesUtils.setStringParam(x.app(), Common.DongleInfo.dongleVersionIndex, newVersion);
        }
        // Sends a final 100% report. It broadcasts "10" unless the last broadcast tenth was
        // already 10, and then the success broadcast follows.
        sendUpdateProgress(100);
        System.out.println("==>>>########==发送升级成功广播===updateSuccess=1=");
        HidMicState.setBroadcast(PlayAidlService.mContext, "dongleota", "success", "otakey");
    }

    /**
     * 进度上报||每10%上传一次进度
     *
     * @param progress 升级进度百分比
     */
    private void sendUpdateProgress(int progress) {
        // Only exact multiples of 10 count, and each tenth is broadcast once. For example, 30
        // broadcasts "3" and sets tempProgress to 3; a second 30 sends nothing, and 35 is ignored.
        if (progress % 10 == 0) {
            if (tempProgress != progress / 10) {
                System.out.println("====@@@@@@@@@@@@@@@@@@@@======current==update==progress==>>=" + progress + "%");
                HidMicState.setBroadcast(PlayAidlService.mContext, "dongleota", (progress / 10) + "", "otakey");
            }
            tempProgress = progress / 10;
        }
    }

    /**
     * Only sets fSendComplete. A running step 04 loop stops after its current round of tries, and
     * the run then continues to step 05, because no other step checks this flag.
     */
    public static void closeUpdateIng() {
        System.out.println("==清除升级可能存在的缓存==");
        fSendComplete = true;
    }
}
