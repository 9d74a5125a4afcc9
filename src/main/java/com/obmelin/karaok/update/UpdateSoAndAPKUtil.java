/*
 * Checks a server for updates to three artifacts (a native audio library, the app package and a
 * dongle firmware file) and downloads whichever the server returns. updateSoAndApkFile posts one
 * JSON array that describes the device and the local version of each artifact. It parses the reply
 * into AppOrSoInfo entries matched by appKey and hands each match, or null, to its check method.
 * Each check either logs and stops or starts an asynchronous xUtils download to a fixed path. The
 * completion callbacks then unzip and reload the library, request a silent install of the package,
 * or store the dongle version in shared preferences.
 */
package com.obmelin.karaok.update;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obmelin.karaok.Constant;
import com.obmelin.karaok.MainActivity;
import com.obmelin.karaok.newdgUtils.Common;
import com.obmelin.karaok.newdgUtils.dgUtils;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.DeviceInfo;
import com.obmelin.karaok.utils.HttpUtils;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;
import com.obmelin.karaok.utils.Utils;
import com.hisense.hitv.hicloud.util.DeviceConfig;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateSoAndAPKUtil {
	
	private UpdateSoAndAPKUtil(Context context) {
		mContext = context;
	}

	private static UpdateSoAndAPKUtil mUpdateUtil = null;

	private Context mContext;

	/**
	 * Lazily creates one shared instance; the context from the first call is kept, and contexts
	 * passed on later calls are ignored.
	 */
	public static UpdateSoAndAPKUtil getInstance(Context context) {
		if (mUpdateUtil == null) {
			mUpdateUtil = new UpdateSoAndAPKUtil(context);
		}
		return mUpdateUtil;
	}

	/**
	 * 发送请求，参数以json串传递
	 */
	public void updateSoAndApkFile() {
		
		// The MAC is sent with its colons stripped, so a value in the usual six-pair form reaches
		// the server as twelve characters.
		String mac = DeviceConfig.getMacAddress(mContext).replace(":", "");
		String localPid = DeviceInfo.getDonglePid(mContext);
		String localDongleVersion = DeviceInfo.getDongleVersionCode(mContext);
		System.out.println("=本地sharered保存的pid="+localPid);
		System.out.println("=本地sharered保存的dongleVersion="+localDongleVersion);
		
		// Builds a three-element JSON array by concatenation, one object per artifact; only the
		// dongle entry carries the locally stored pid. Values are inserted without escaping, so
		// none of them may contain a double quote or backslash.
		String jsonParamStr = "[{\"appKey\": \""+"YOUR_SO_APP_KEY"+"\",\"deviceModel\": \""+ DeviceInfo.getModel()+ "\",\"verCode\": \""+ DeviceInfo.getVersionCode(mContext)+ "\",\"mac\": \""+ mac+ "\",\"manufacturer\": \""+ Build.MANUFACTURER+ "\"},"
					+ "{\"appKey\": \""+"YOUR_APK_APP_KEY"+"\",\"deviceModel\": \""+ DeviceInfo.getModel()+ "\",\"verCode\": \""+ MainActivity.getVersionCode(mContext)+ "\",\"mac\": \""+ mac+ "\",\"manufacturer\": \""+ Build.MANUFACTURER+ "\"},"
					+ "{\"appKey\": \""+"YOUR_DONGLE_APP_KEY"+"\",\"deviceModel\": \""+ DeviceInfo.getModel()+ "\",\"verCode\": \""+ localDongleVersion+ "\",\"mac\": \""+ mac+ "\",\"manufacturer\": \""+ Build.MANUFACTURER+ "\",\"pid\": \""+ localPid+ "\"}]";
					if (Constant.isLogDebug) {
						System.out.println("++请求的json串++"+jsonParamStr);
					}
					LogHttpUtil.writeLog("++请求的json串++"+jsonParamStr);
			    // Starts empty so that a request that throws leaves result empty, the parse is
			    // skipped, and the outcome matches a server with no updates.
			    String result = "";
			    try {
			    	result = HttpUtils.getUpdateResponseForPost(Constant.verify_http_list,jsonParamStr);
					}
					catch (Exception e){
						System.out.println(e.getMessage());
					}
				if (Constant.isLogDebug) {
					System.out.println("=ww=result==" + result);
				}
				LogHttpUtil.writeLog("=ww=result==" + result);
		
				AppOrSoInfo appUpdateInfoSo = null;
				AppOrSoInfo appUpdateInfoApk = null;
				AppOrSoInfo appUpdateInfoDongle = null;
				// Stays null if the body is empty or is not a JSON array of AppOrSoInfo, since
				// parse errors are only printed.
				List<AppOrSoInfo> rs = null;
			    if(!TextUtils.isEmpty(result)){
			    	try {
						//更新试json串解析
						rs =JSON.parseArray(result, AppOrSoInfo.class);
			    	} catch (Exception e) {
						System.out.println(e.getMessage());
					}
			    }
			   
				if (rs != null && rs.size() > 0) {
					//遍历请求结果分类型保存
					for (int i = 0; i < rs.size(); i++) {
						// Entries are matched by appKey only; unknown keys are ignored, and if the
						// server repeats a key the later entry replaces the earlier one.
						if (TextUtils.equals("YOUR_SO_APP_KEY", rs.get(i).getAppKey())) {
							appUpdateInfoSo = rs.get(i);
						}
						if (TextUtils.equals("YOUR_APK_APP_KEY", rs.get(i).getAppKey())) {
							appUpdateInfoApk = rs.get(i);
						}
						if (TextUtils.equals("YOUR_DONGLE_APP_KEY", rs.get(i).getAppKey())) {
							appUpdateInfoDongle = rs.get(i);
						}
					}
				}
				else{
					// Reached on an empty or unparsable reply; the three checks below still run,
					// each with null.
					System.out.println("the server data AppOrSoInfo is null");
					LogHttpUtil.writeLog("the server data AppOrSoInfo is null");
				}
				
				//检测更新
				checkVersionUpdateSo(appUpdateInfoSo);
				// All three checks run in this order every time, and each handles null itself, so
				// a missing entry for one artifact does not stop the others.
				checkVersionUpdateApk(appUpdateInfoApk);
				checkVersionUpdateDongle(appUpdateInfoDongle);
			}  
			
	//判断so是否更新
	public void checkVersionUpdateSo(AppOrSoInfo appUpdateInfo){
		//需要更新的SO动态库对象
		soUpdateInfo = appUpdateInfo;
		// The field is assigned before this test, so a null entry also clears any earlier SO info
		// that the setDownLoad callback would read.
		if (appUpdateInfo==null) {
			System.out.println("=so==noUpdate=>>=");
			LogHttpUtil.writeLog("=so==noUpdate=>>=");
		}else {
			
			//本地的versionCode
			int cur_ver = DeviceInfo.getVersionCode(mContext);
				// Downloads only when the server verCode is strictly greater than the local one:
				// local 105 with server "106" downloads, while local 106 with "106" does not.
				// Integer.parseInt throws if verCode is null or not a whole number.
				if (cur_ver>=Integer.parseInt(appUpdateInfo.verCode)) {
					System.out.println("当前版本为最新，不用跟新");
					LogHttpUtil.writeLog("当前版本为最新，不用跟新");
				}
				else {
					//开始下载文件，保存至Constant.AppFilePath.updateFilePath路径下
					setDownLoad(appUpdateInfo.fileUrl);
				}
		}
	}
	
	//判断最新apk
	public void checkVersionUpdateApk(AppOrSoInfo appUpdateInfoApk){
		// No version comparison is made here; any APK entry the server returns is treated as an
		// update.
		if (appUpdateInfoApk==null) {
			System.out.println("=apk==noUpdate=>>=");
			LogHttpUtil.writeLog("=apk==noUpdate=>>=");
			SharedPreferencesUtils.setParam(mContext, "updateState","noUpdate");
		}else {
			
			//获取本地的versionCode
			 DeviceInfo.getVersionCode(mContext);
			   
			//保存更新信息，并将更新的APK下载到Constant.konka_filePath路径下
			SharedPreferencesUtils.setParam(mContext, "fileUrl", appUpdateInfoApk.fileUrl);
			// The update details are saved before the download starts, so they stay stored even if
			// the download later fails.
			SharedPreferencesUtils.setParam(mContext, "dependentCode", appUpdateInfoApk.dependentCode);
			SharedPreferencesUtils.setParam(mContext, "upgradeType", appUpdateInfoApk.upgradeType);
			SharedPreferencesUtils.setParam(mContext, "updateState", "update");
			
			setApkDownLoad(appUpdateInfoApk.fileUrl);
		}
	}
	/**
	 * check need update
	 * @param appUpdateInfoDongle
	 */
	public void checkVersionUpdateDongle(final AppOrSoInfo appUpdateInfoDongle){
		// A dongle entry is downloaded whenever present; verCode is passed on so the success
		// callback can build a fallback version string.
		if (appUpdateInfoDongle==null) {
			System.out.println("=check dongle update = noUpdate=>>=");
			LogHttpUtil.writeLog("=check dongle update = noUpdate=>>=");
		}
		else {
			System.out.println("==check dongle update cur dongle has new update = need update =");
			setDongleDownLoad(appUpdateInfoDongle.fileUrl,appUpdateInfoDongle.verCode);
		}
	}

	/**
	 * Set by checkVersionUpdateSo and read by the setDownLoad success callback when the download
	 * finishes, so it must still hold the entry whose file is being downloaded.
	 */
	AppOrSoInfo soUpdateInfo = null;
	
	/***
	 * 下载文件使用 xUtils 不支持断点续传
	 */
	protected void setDownLoad(String downloadurl) {
		
		// The download runs asynchronously through xUtils; this method returns at once, and all
		// results arrive in the callbacks.
		RequestParams params = new RequestParams(downloadurl);
		params.setAutoRename(false);// 保存到固定路径，解压读取的就是它
		params.setSaveFilePath(Constant.AppFilePath.updateFilePath + "audiolib.zip");// 保存路径
		System.out.println(Constant.AppFilePath.updateFilePath + "audiolib.zip");
		x.http().get(params, new Callback.ProgressCallback<File>() {

			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
				System.out.println("start download");
				LogHttpUtil.writeLog("start download");
			}

			@Override
			public void onLoading(long total, long current, boolean arg2) {
				System.out.println("download so==loading" + current);
				LogHttpUtil.writeLog("download so==loading" + current);
			}

			@Override
			public void onSuccess(File arg0) {
				System.out.println("download so==success,start unzip");
				LogHttpUtil.writeLog("download so==success,start unzip");
				
				try {
					// The old lib folder is removed before unzipping so files from an earlier
					// version cannot mix with the new ones.
					LogHttpUtil.deleteFile(new File(Constant.AppFilePath.updateFilePath+"lib"));
					Utils.unzip(Constant.AppFilePath.updateFilePath+"audiolib.zip", Constant.AppFilePath.updateFilePath+"lib");
					
				} catch (Exception e) {
					e.printStackTrace();
					// 旧的lib已删除，解压失败时改回APK自带的so（100），不记录新版本也不加载
					SharedPreferencesUtils.setIntParam(mContext, "so_vercode", 100);
					return;
				}
				//设置文件version到shared 中
				SharedPreferencesUtils.setIntParam(mContext, "so_vercode", Integer.parseInt(soUpdateInfo.verCode));
				
				// The library is reloaded only after a successful unzip and after so_vercode has
				// been set to the server version.
				PlayAidlService.load();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable ex, boolean arg1) {
				// A failed download leaves the existing lib folder and so_vercode unchanged,
				// because deletion happens only in onSuccess.
				System.out.println("download so==fail");
				LogHttpUtil.writeLog("download so==fail");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}
		});
	}

	/***
	 * 下载文件使用 xUtils 不支持断点续传
	 */
	protected void setApkDownLoad(String downloadurl) {
		
		RequestParams params = new RequestParams(downloadurl);
		params.setAutoRename(false);// 保存到固定路径，chmod 和静默安装用的就是它
		// The chmod and the install broadcast on success use this same path, so all three must
		// change together.
		params.setSaveFilePath(Constant.konka_filePath + Constant.konka_filePath_name);// 保存路径
		System.out.println(Constant.konka_filePath + Constant.konka_filePath_name);
		x.http().get(params, new Callback.ProgressCallback<File>() {

			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
				System.out.println("start download");
				LogHttpUtil.writeLog("start download");
			}

			@Override
			public void onLoading(long total, long current, boolean arg2) {
				System.out.println("download apk==loading" + current);
				LogHttpUtil.writeLog("download apk==loading" + current);
			}

			@Override
			public void onSuccess(File arg0) {
				
				// Makes the file readable by other processes before the install request; the shell
				// result is not checked, so the broadcast is sent even if chmod fails.
				shell("chmod 644 " + Constant.konka_filePath+ Constant.konka_filePath_name);
	
				System.out.println("download apk==success");
				LogHttpUtil.writeLog("download apk==success");
				sendKonkaSlientInstallBroadCast(mContext, Constant.konka_filePath + Constant.konka_filePath_name);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable ex, boolean arg1) {
				System.out.println("download apk==fail");
				LogHttpUtil.writeLog("download apk==fail");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}
		});

	}
	/**
	 * dongle 更新文件下载
	 * @param downloadurl
	 */
	protected void setDongleDownLoad(String downloadurl, final String verCode) {
		System.out.println("download =save path = "+Constant.AppFilePath.dongleUpdateFilePath+"usbupdate.bin");
		// Removes any earlier firmware file before the request, so the save path holds only data
		// from this download.
		LogHttpUtil.deleteFile(new File(Constant.AppFilePath.dongleUpdateFilePath+"usbupdate.bin"));
		
		RequestParams params = new RequestParams(downloadurl);
		params.setAutoResume(true);
		params.setAutoRename(false);
		params.setSaveFilePath(Constant.AppFilePath.dongleUpdateFilePath+"usbupdate.bin");
		System.out.println("dongle update bin save path = "+params.getSaveFilePath());
		x.http().get(params, new Callback.ProgressCallback<File>() {

			@Override
			public void onWaiting() {

			}

			@Override
			public void onStarted() {
				System.out.println("dongle update file start download");
				LogHttpUtil.writeLog("dongle update file start download");
			}

			@Override
			public void onLoading(long total, long current, boolean arg2) {
				System.out.println("download dongle update file==loading = " + current);
				LogHttpUtil.writeLog("download dongle update file==loading = " + current);
			}

			@Override
			public void onSuccess(File arg0) {
				//更新版本信息写入shared
				System.out.println("dongle update file download success");
				// The version comes from dgUtils.readServerDongleVersion after the download, not
				// from the server reply.
				String netDongleVerasion = dgUtils.readServerDongleVersion(mContext);
				System.out.println("==the server download update file version = "+netDongleVerasion);
				System.out.println("==start send hander msg to update dongle handler value = 1000 ==");
				if(TextUtils.isEmpty(netDongleVerasion)){
					System.out.println("==服务器dongle版本读取失败==");
					// If that read yields nothing, a version string is built from the server
					// verCode with fixed zero fields; for example, verCode "12" gives
					// "0000_000000_12".
					netDongleVerasion = "0000_000000_"+verCode;
					SharedPreferencesUtils.setStringParam(mContext,Common.DongleInfo.dongleServerUpdateVersion, netDongleVerasion);
				}
				else{
					SharedPreferencesUtils.setStringParam(mContext,Common.DongleInfo.dongleServerUpdateVersion, netDongleVerasion);
				}
				System.out.println("==newDongleVersion = "+netDongleVerasion);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable ex, boolean arg1) {
				// On failure the stored server dongle version is left as it was, and the file
				// deleted before the request is not restored.
				System.out.println(" dongle update file download ==fail");
				LogHttpUtil.writeLog(" dongle update file download==fail");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}
		});
		

	}

	/**
	 * Sends the silent-install broadcast action with the APK path in the FILE_NAME extra; nothing
	 * is sent if the file is missing, and no result of the install comes back here.
	 */
	public void sendKonkaSlientInstallBroadCast(Context context, String apkPath) {
		System.out.println("=start=sendSlientInstallBroadCast=apkPath="+apkPath);
    if (Utils.fileExist(apkPath)) {
    	System.out.println("=apk=exist");
        Intent intent = new Intent();
        intent.setAction("com.konka.ACTION.SILENT_INSTALL");
        intent.putExtra("FILE_NAME", apkPath);
        context.sendBroadcast(intent);
    } else {
    	System.out.println("=apk=not=exist");
    }
	}
	
	/**
	 * run shell
	 * @param shell cmd
	 */
	public boolean shell(String shell) {
	    // Runs the command without a shell, so Runtime.exec splits it on whitespace: paths with
	    // spaces become separate arguments, and pipes or redirects are not interpreted.
	    try {
	        Process process = Runtime.getRuntime().exec(shell);
	        int status = process.waitFor();
	        
	        // Returns true only for exit status 0; a nonzero status or any exception, including an
	        // interrupt while waiting, yields false.
	        if (status == 0) {
	            System.out.println("shell success");
	            return true;
	        }
	        else System.out.println("shell fail");
	    }
	    catch(Exception e) {
	        System.out.println("shell error");
	    }
	    return false;
	}
	
/**
 * chmod runs synchronously on the caller's thread, then pm install -r runs on a new thread so the
 * caller does not wait for the install; -r replaces an already installed package.
 */
public void execCommand(){
	shell("chmod 644 " + Constant.konka_filePath+ Constant.konka_filePath_name);
	new Thread(){
	     public void run() {	      
	      Process process=null;
	      try{
	        process = Runtime.getRuntime().exec("pm install -r "+Constant.konka_filePath + Constant.konka_filePath_name);
	        process.waitFor();         
	      } catch (Exception e) {
	        e.printStackTrace();
	      } finally {
	        // The process is destroyed whether the install succeeded, failed or threw, and its
	        // exit status is never examined.
	        if (process != null) {
	          process.destroy();
	        }
	      }
	    }
	  }.start();
}

}
