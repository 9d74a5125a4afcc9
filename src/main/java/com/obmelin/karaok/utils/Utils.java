/*
 * Static helpers for a karaoke TV service. They cover file checks, reading a stream into memory,
 * zip extraction that refuses entries resolving outside the target folder, per-device audio
 * switches, JSON parsing of update info, hex formatting, a network check and copying a recorded
 * wav to another folder. setAudioPeizhiInfo stores a device code in Constant.IsMstar, which
 * setMstar and setCloseMstar then read to pick their branch. The AudioManager fields are filled by
 * setMstar and reused by setCloseMstar, so for codes 10, 3 and 7 setMstar has to run first.
 * Several methods read PlayAidlService.mContext and need it set beforehand.
 */
package com.obmelin.karaok.utils;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obmelin.karaok.Constant;
import com.obmelin.karaok.olddgUtils.HidMicState;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.update.BaseInfo;
import com.hisense.hitv.hicloud.util.DeviceConfig;
import com.telteren.android.tv.TvCommonManager;
import com.telteren.android.tvapi.common.TvManager;
import com.telteren.android.tvapi.common.exception.TvCommonException;
import com.telteren.android.tvapi.common.vo.EnumSoundEffectType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

    private final static String TAG = "Utils";

    static boolean isEqual0=false;
    /**
     * A missing path is a no-op, and the boolean result of delete is ignored, so the caller cannot
     * tell whether the file was removed.
     */
    public static void deleteFile(String appFilePath) {
        File appFile = new File(appFilePath);
        if (appFile.exists())
            appFile.delete();
    }

    public static boolean fileExist(String path){
        File file = new File(path);
        return file.exists();
    }

    /**
     * 从输入流中获取字节数组
     * @throws Exception
     */
    public static  byte[] readInputStream(InputStream inputStream) throws Exception{
        // Copies the whole stream into memory 1024 bytes at a time until read returns -1, then
        // closes the caller's stream, so it cannot be reused afterwards. An empty stream yields a
        // zero-length array.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer,0,len);
        }
        inputStream.close();
        return bos.toByteArray();
    }

    /**
     * unzip the downloaded file
     *
     * @param zipFileString
     *            name of the zip file
     * @param outPathString
     *            path where the unzipped files are placed
     * @throws Exception
     */
    public static void unzip(String zipFileString, String outPathString)
            throws Exception {
        // Entries are handled in archive order. Folder entries are created as folders, and file
        // entries are written with their parent folders created first. Any entry whose canonical
        // path leaves outPathString aborts the whole extraction with an IOException, and entries
        // already written stay on disk.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                zipFileString));
        try {
            ZipEntry zipEntry;
            String szName = "";
            int folderCounter = 0;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                Log.d(TAG, "unzipping file: " + szName);
                LogHttpUtil.writeLog("unzipping file: "+szName);

                if (zipEntry.isDirectory()) {
                    Log.d(TAG, szName + "is a folder");
                    LogHttpUtil.writeLog(szName + "is a folder");
                    // strip the trailing separator to get the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    // The path is a plain concatenation, so a name like "../x" would point above
                    // outPathString until isInsideDir canonicalizes it.
                    File folder = new File(outPathString + File.separator + szName);
                    // The check runs before mkdirs or createNewFile, so nothing is created for a
                    // rejected entry.
                    if (!isInsideDir(outPathString, folder)) {
                        // The stream is closed here and then again by the outer finally before the
                        // exception leaves the method.
                        inZip.close();
                        throw new IOException("zip entry is outside of the target dir: " + szName);
                    }
                    folder.mkdirs();
                    if (folderCounter == 0) {
                        folder.toString();
                    }
                    folderCounter++;
                    Log.d(TAG, "mkdir " + outPathString + File.separator + szName);
                    LogHttpUtil.writeLog("mkdir " + outPathString + File.separator + szName);
                } else {
                    Log.d(TAG, szName + "is a normal file");
                    LogHttpUtil.writeLog(szName + "is a normal file");
                    File file = new File(outPathString + File.separator + szName);
                    // Same containment check as for folders, done before any parent folder or file
                    // is created.
                    if (!isInsideDir(outPathString, file)) {
                        inZip.close();
                        throw new IOException("zip entry is outside of the target dir: " + szName);
                    }
                    // a zip need not list the folders of its files
                    file.getParentFile().mkdirs();
                    // If the file already exists, createNewFile returns false and the
                    // FileOutputStream below truncates it, so an existing file is overwritten.
                    file.createNewFile();
                    // get the output stream of the file
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];
                        // read (len) bytes into buffer
                        while ((len = inZip.read(buffer)) != -1) {
                            // write (len) byte from buffer at the position 0
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            inZip.close();
        }
    }

    /**
     * Returns true when target resolves to basePath itself or to a path below it, comparing
     * canonical paths so that "..", "." and symbolic links are resolved first.
     */
    private static boolean isInsideDir(String basePath, File target) throws IOException {
        // getCanonicalPath drops the trailing separator, except for the root, hence the re-append
        // below. Without it, base "/data/out" would also accept "/data/out2/x".
        String base = new File(basePath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String path = target.getCanonicalPath();
        // The second test accepts the base folder itself: for an entry "./", the canonical path
        // equals base minus its trailing separator.
        return path.startsWith(base) || (path + File.separator).equals(base);
    }


    /**
     * Asks PlayAidlService.audioData for a code based on the TV type and stores it in
     * Constant.IsMstar. A few negative codes are turned into an error broadcast: -1 sends "4" (TV
     * not supported); -2, -5, -8 and -10 send "2" (data read failed); -9 sends "3" (low memory).
     * Any other value sends nothing, and setTvmicUpdate runs in every case.
     */
    public  static void setAudioPeizhiInfo(){
        System.out.println("PlayAidlService.audioData===getElapsedCpuTime=="+android.os.Process.getElapsedCpuTime()+"===myPid==="+android.os.Process.myPid()+"====myTid===="+android.os.Process.myTid()+"====myUid===="+android.os.Process.myUid());

        Constant.IsMstar = PlayAidlService.audioData(DeviceInfo.getTvType());//10 sky
        if(Constant.IsMstar == -1){
            HidMicState.setBroadcast(PlayAidlService.mContext,"4", "您的电视暂不支持全民K歌演唱功能，请咨询厂商了解系统升级详情","errorstatekey");
        }

        if(Constant.IsMstar == -2 || Constant.IsMstar == -5 || Constant.IsMstar == -8 || Constant.IsMstar == -10){
            HidMicState.setBroadcast(PlayAidlService.mContext,"2", "数据读取失败，请您重新启动全民k歌","errorstatekey");
        }

        if(Constant.IsMstar == -9){
            HidMicState.setBroadcast(PlayAidlService.mContext,"3", "系统内存不足，请清除内存空间后重新启动全民k歌 ","errorstatekey");
        }
        HidMicState.setTvmicUpdate();//audio update
    }



    /**
     * Set in setMstar and read in setCloseMstar. They stay null until setMstar runs with code 10
     * (Sky field) or code 3 or 7 (konka field, shared by both codes).
     */
    private static AudioManager m_amAudioManager_Sky = null;
    private static AudioManager m_amAudioManager_konka = null;
    /**
     * set mstar audio info
     */
    public  static void setMstar(){
        //open Mstar
        if(Constant.IsMstar == 10){
            // Each code has its own if block with a distinct value, so at most one branch runs.
            // Codes 10 and 3 send the key=value string that enables low-latency output; code 2
            // sends the bypass command; code 6 enables each basic sound effect; code 7 does both
            // effects and low latency. Failures are only printed, never rethrown.
            try {
                System.out.println("======SKYWORTH=======");
                LogHttpUtil.writeLog("======SKYWORTH=======");
                m_amAudioManager_Sky = (AudioManager)PlayAidlService.mContext.getSystemService(Context.AUDIO_SERVICE);
                m_amAudioManager_Sky.setParameters("AudioOutputLowLatency=enable");
            }catch (Exception e){
                System.out.println("KKCommonManager＝＝＝"+e.getMessage());
            }
        }
        if(Constant.IsMstar == 2) {
            try {
                System.out.println("======LESHI=======");
                LogHttpUtil.writeLog("======LESHI=======");
                TvCommonManager tvmanager = TvCommonManager.getInstance();
                tvmanager.setTvosCommonCommand("setSoundEffectBypass_true");
            }catch (Exception e){
                System.out.println("TvManager＝＝＝"+e.getMessage());
            }
        }
        if(Constant.IsMstar == 3) {
            try {
                System.out.println("======KONKA=======");
                LogHttpUtil.writeLog("======KONKA=======");
                m_amAudioManager_konka = (AudioManager)PlayAidlService.mContext.getSystemService(Context.AUDIO_SERVICE);
                m_amAudioManager_konka.setParameters("AudioOutputLowLatency=enable");
            }catch (Exception e){
                System.out.println("KKCommonManager＝＝＝"+e.getMessage());
            }
        }
        if(Constant.IsMstar == 6) {
            // The try sits inside the loop so that one effect type throwing TvCommonException does
            // not skip the rest.
            for(EnumSoundEffectType effectType : EnumSoundEffectType.values()){
                try {
                    System.out.println("===6===haier===close====");
                    LogHttpUtil.writeLog("===6===haier====close===");
                    TvManager.getInstance().getAudioManager().enableBasicSoundEffect(effectType, true);
                } catch (TvCommonException e) {
                    e.printStackTrace();
                }
            }
        }
        if(Constant.IsMstar == 7){
            for(EnumSoundEffectType effectType : EnumSoundEffectType.values()){
                try {
                    TvManager.getInstance().getAudioManager().enableBasicSoundEffect(effectType, true);
                } catch (TvCommonException e) {
                    e.printStackTrace();
                }
            }

            try {
                System.out.println("===7===haier===close====");
                LogHttpUtil.writeLog("===7===haier====close===");
                // Code 7 stores its manager in the konka field, which setCloseMstar later reads
                // for code 7 too.
                m_amAudioManager_konka = (AudioManager)PlayAidlService.mContext.getSystemService(Context.AUDIO_SERVICE);
                m_amAudioManager_konka.setParameters("AudioOutputLowLatency=enable");
            }catch (Exception e){
                System.out.println("KKCommonManager＝＝＝"+e.getMessage());
            }
        }
    }

    /**
     * close mstar
     */
    public static void setCloseMstar(){
        //close mstar
        if(Constant.IsMstar == 10){
            // Reverses setMstar branch by branch: disables low latency and passes false to each
            // sound effect. If setMstar never ran for this code, the field is null, and the
            // resulting NullPointerException is caught and printed, so nothing changes.
            try {
                System.out.println("======SKYWORTH===close====");
                LogHttpUtil.writeLog("======SKYWORTH====close===");
                m_amAudioManager_Sky.setParameters("AudioOutputLowLatency=disable");
            }catch (Exception e){
                System.out.println("KKCommonManager＝＝＝"+e.getMessage());
            }
        }
        // Unlike the other branches, code 2 writes no log line when closing.
        if(Constant.IsMstar == 2) {
            try {
                TvCommonManager tvmanager = TvCommonManager.getInstance();
                tvmanager.setTvosCommonCommand("setSoundEffectBypass_false");
            }catch (Exception e){
                System.out.println("TvManager＝＝＝"+e.getMessage());
            }
        }
        if(Constant.IsMstar == 3) {
            try {
                System.out.println("======KONKA===close====");
                LogHttpUtil.writeLog("======KONKA====close===");
                m_amAudioManager_konka.setParameters("AudioOutputLowLatency=disable");
            }catch (Exception e){
                System.out.println("KKCommonManager＝＝＝"+e.getMessage());
            }
        }
        if(Constant.IsMstar == 6) {
            for(EnumSoundEffectType effectType : EnumSoundEffectType.values()){
                try {
                    System.out.println("====6==haier===close====");
                    LogHttpUtil.writeLog("===6===haier====close===");
                    TvManager.getInstance().getAudioManager().enableBasicSoundEffect(effectType, false);
                } catch (TvCommonException e) {
                    e.printStackTrace();
                }
            }
        }
        if(Constant.IsMstar == 7){
            // Each effect type is switched back with its own try, mirroring the enable loop in
            // setMstar.
            for(EnumSoundEffectType effectType : EnumSoundEffectType.values()){
                try {
                    TvManager.getInstance().getAudioManager().enableBasicSoundEffect(effectType, false);
                } catch (TvCommonException e) {
                    e.printStackTrace();
                }
            }
            try {
                System.out.println("===7===haier===close====");
                LogHttpUtil.writeLog("===7===haier====close===");
                m_amAudioManager_konka.setParameters("AudioOutputLowLatency=disable");
            }catch (Exception e){
                System.out.println("KKCommonManager＝＝＝"+e.getMessage());
            }
        }
    }


    /**
     * 获取mac地址
     */
    public static String getMacAddress(){
        // Removes the colons from the address, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        return DeviceConfig.getMacAddress(PlayAidlService.mContext).replace(":", "");
    }


    /**
     * 接受数据转换string成对象baseinfo
     */
    public static BaseInfo getBaseInfo(String msg){
        // Returns null both for null or empty input and for JSON that fastjson fails to parse, so
        // callers must check for null.
        BaseInfo resultNetBean = null;
        if (TextUtils.isEmpty(msg)) {

        } else {
            try {
                resultNetBean = JSONObject.parseObject(msg, BaseInfo.class);

            } catch (Exception e) {
                System.out.println("getBaseInfo===error===="+e.getLocalizedMessage());
            }
        }
        return resultNetBean;
    }

    /**
     * byte转16进制string
     */
    public static String byte2hex(byte[] buffer){
        // Masking with 0xFF avoids sign extension, so (byte)-1 becomes "ff", not "ffffffff".
        // Single digits get a leading zero, and every byte is preceded by a space. For example,
        // {0x0A, 0xFF} gives " 0a ff", and an empty array gives "".
        String h = "";
        for (int i = 0; i < buffer.length; i++) {
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h = h + " "+ temp;
        }
        return h;
    }

    public static byte getRandomByte() {

        // nextInt(100) yields 0 to 99, all inside the positive byte range, so the cast keeps the
        // value unchanged.
        int random = new Random().nextInt(100);

        System.out.println("random=="+random);

        return (byte) random;

    }

    /**
     * 判断网络是否可以使用
     */

    public static boolean isNetworkAvailable(Context context) {

        // Returns true only when an active network exists, reports isConnected, and is also in
        // state CONNECTED. A missing ConnectivityManager or no active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager)

                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {

                if (info.getState() == NetworkInfo.State.CONNECTED) {

                    return true;

                }

            }

        }

        return false;

    }


    /**
     * copy mv wav file to udisk
     */
    public static void copyMvtoUdisk(Context context,String path){
        System.out.println("udiskPath:"+path);
        InputStream inStream = null;
        FileOutputStream fs = null;

        // The target name comes from the current time in milliseconds, e.g. dir +
        // "/1700000000000.wav", so repeated copies normally create new files instead of replacing
        // old ones.
        String savePath = path+"/"+System.currentTimeMillis()+".wav";

        System.out.println("save Path:"+savePath);

        //判断目标文件是否已存在
        File file = new File(savePath);
        // Only copies when no file with that name exists yet; an existing one is left untouched.
        if(!file.exists()){//如果不存在，复制过去
            try {
                // The source is always the same recording inside the app's private data folder.
                inStream = new FileInputStream(new File("/data/data/com.obmelin.karaok/tvmicrerocd.wav"));
                fs = new FileOutputStream(file);
                //创建一个数组，用于存放读取的内容
                byte[] buffer = new byte[1024];
                int len = 0;//记录读取的有效长度
                while((len=inStream.read(buffer)) != -1){
                    fs.write(buffer, 0, len);
                }
                fs.flush();

                System.out.println("file  tvmicrerocd.wav copy success");
            } catch (Exception e) {
                System.out.println("file  tvmicrerocd.wav open fail the file is exist???");
                // 拷贝中途失败时删掉不完整的目标文件，下面才会提示拷贝失败
                file.delete();
            }finally{
                if(inStream != null){
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        System.out.println("file  finally tvmicrerocd.wav open fail the file is exist???");
                    }
                }
                if(fs != null){
                    try {
                        fs.close();
                    } catch (IOException e) {
                        System.out.println("file catch  tvmicrerocd.wav open fail the file is exist???");
                    }
                }
            }
        }else{
            System.out.println("tvmicrerocd.wav file is exist");
        }

        // The toast is chosen by whether the target file exists, not by how the copy went. A
        // failed copy deletes the partial file and shows failure, while a target that already
        // existed shows success without copying.
        if(FileIsExistUdisk(context,savePath)){
            Toast.makeText(context, "拷贝成功！", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, "拷贝失败！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns false when the file is missing or when the check itself throws, for example a
     * SecurityException.
     */
    public static boolean FileIsExistUdisk(Context context,String path){//复制后的文件判断
        try{
            File file = new File(path);
            System.out.println("file path:"+path);
            if(!file.exists()){
                System.out.println("file copy to udisk fail");
                return false;
            }
        }catch(Exception e){
            System.out.println("file copy to udisk fail");
            return false;
        }
        System.out.println("file copy to udisk success");
        return true;
    }
}
