/*
 * Runs a bound Android service that gives client apps access to a native audio library through the
 * AIDL binder CatBinder, whose methods mostly forward to the static native methods and log the
 * results. onCreate must pick and load the native library through load() before any binder call
 * can reach native code. Per-session state lives in static fields and in two SharedPreferences
 * flags, isAudioDestroy and isAudioClose. These flags record an init or open that has had no
 * matching destroy or close, so the next audioinit, openMisc or onDestroy can tear the old session
 * down first. Device probing fills the Mic, Usb and ble labels, then a static Handler runs a timed
 * chain of dongle commands.
 */
package com.obmelin.karaok.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obmelin.karaok.Constant;
import com.obmelin.karaok.IMyAidlInterface;
import com.obmelin.karaok.MainActivity;
import com.obmelin.karaok.MyApplication;
import com.obmelin.karaok.broadcast.ScreenOnBroadcast;
import com.obmelin.karaok.broadcast.UsbInfraredManager;
import com.obmelin.karaok.codeUtils.UsbCode;
import com.obmelin.karaok.olddgUtils.HidMicState;
import com.obmelin.karaok.olddgUtils.HidOldOrNewSend;
import com.obmelin.karaok.olddgUtils.HidUpdateUtils;
import com.obmelin.karaok.update.BaseInfo;
import com.obmelin.karaok.update.BaseMicInfo;
import com.obmelin.karaok.update.BaseRemoteInfo;
import com.obmelin.karaok.useraction.useractionmanager.UserAcionManager;
import com.obmelin.karaok.utils.DeviceInfo;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;
import com.obmelin.karaok.utils.Utils;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * A single CatBinder instance is created with the service and handed to every binding client, so
 * all clients share it and the static state declared below.
 */
public class PlayAidlService extends Service {
	/**
	 * Command codes accepted by commonMethodStr; any other type gets a fixed placeholder string
	 * back.
	 */
	public static final int CMD_GET_ERROR_INFO = 0x01;
	public static final int CMD_GET_AUTH_CODE = 0x02;
	public static final int CMD_GET_OBMELIN_VERSION = 0x03;
	private CatBinder catBinder = new CatBinder();
	/**
	 * Set to true by the binder's setReverb and getReverb, and reset to false by each audioinit.
	 */
	public boolean isReverbAidl = false;
	/**
	 * Client version stored by setTencentApkVer; it stays 0 until that call and is compared with
	 * dependentCode in getApkVer.
	 */
	public int tencentVer;
	public static int VendorID = 3190;
	public static int ProductID = 4644;
	public static int Usb_VendorID = 1047;
	public static int Usb_ProductID = 49;
	/**
	 * Probe results written by the audioinit worker thread and by netConnecta; audioinit resets
	 * all three to false before probing again.
	 */
	public static boolean IsMicDongle;
	public static boolean IsRemoteDongle;
	public static boolean IsBleState;
	public static String packagename;
	public static String deviceMode_so;
	/**
	 * Message codes for the dongle start-up chain in handler, which runs them in ascending order;
	 * the unnamed value SO_VER + 1 (1004) sits between SO_VER (1003) and AUTH_MIC (1005) and only
	 * adds a 100 ms delay.
	 */
	private static final int FIND_MIC_RANDOM = 1000;
	private static final int CODE = 1001;
	private static final int MIC_RANDOM = 1002;
	private static final int SO_VER = 1003;
	private static final int AUTH_MIC = 1005;
	public static String UPDATE_CODE_PRODUCT_NAME = "";
	public static ArrayList<BaseMicInfo> micList = new ArrayList<BaseMicInfo>();

	// so版本号
	public static int bajinSoVer = 1000;
	// 用户连接上的遥控
	public static ArrayList<BaseRemoteInfo> remoteList = new ArrayList<BaseRemoteInfo>();
	public static boolean isUsbRecv = false;
	public static boolean firstBoot = false;
	public static int serviceBuffer;
	/**
	 * Number of position polls made by the debug loop in handler; openMisc, closeMisc,
	 * audiodestroy and onDestroy reset it to 0. displayMaxTimes caps how many polls go through the
	 * detailed check.
	 */
	private static int displayCount = 0;
	private static int displayMaxTimes = 5;
	public static int clientBuffer;
	/**
	 * Labels for the connected input types that openMisc uses to name the device it reports to
	 * UserAcionManager; an empty string means the type is absent.
	 */
	public static String Usb;
	public static String ble;
	public static String Mic;
	/**
	 * Application context set in onCreate; the static load, netConnecta and handler code read it,
	 * so they need the service to have been created first.
	 */
	public static Context mContext;
	public static int tv_Model = 0;
	protected RelativeLayout hint;// 获取提示
	protected WindowManager mWM;
	private UsbInfraredManager usbManager;// 广播管理器
	private ScreenOnBroadcast screenOnBroadcast = new ScreenOnBroadcast();

	public static BaseInfo baseInfo;

	/**
	 * Native entry points; a call made before load() has bound the library throws
	 * UnsatisfiedLinkError.
	 */
	public static native int logSwitch(int onoff);
	
	public static native String getCode(String inputMsg);

	public static native String getErrorCodeInfo();

	public static native int audioData(String phoneName);

	public static native int audioclose();

	public static native int audioopen(int openmode, int devid);

	public static native int audioinit(String logfullpath);

	public static native int audiodestroy();

	public static native int audionotifystatus(int status);

	public static native String getPositionlength();

	public static native void EnumDevices();

	public static native String GetProductName(String name);

	public static native int audioGetMediaPosition();

	public static native int audiosetvolume(int type, int Vol);

	public static native int audioSetPhone(int mode);

	public static native int audioSetPhoneAtt(int headmode);

	public static native int audioGetPhoneNum();

	public static native int audioGetPhonePacklen();

	public static native int getdevid();

	public static native int audioserverclose();

	public static native int audioplaymode(int mode);

	public static native int serialInit(String websocketip);

	public static native void setReverb(int value);
	
	public static native int setReverBmode(int mode);
	
	public static native int changeDg(String strDg,int type);
	
	public static native int getReverb();
	
	public static native int IsMicDongle();
	
	public static native int baseInit(String sn,int MaxCount,String ip);

	public static native int deleteMicInfo(String ip,int mode);

	public static native int audioupdatedev(int devid, int key);

	public static native String getRandom(int cmd);


	@Override
	public void onCreate() {
		super.onCreate();
		firstBoot = true;
		// Stored statically and handed to SharedPreferencesUtils before any preference read below.
		mContext = getApplicationContext();
		SharedPreferencesUtils.mContext = mContext;
		Utils.isNetworkAvailable(mContext);
		System.out.println("isNetworkAvailable===="+Utils.isNetworkAvailable(mContext));

		// 开启logcat存入文件
		Boolean isSwitchlog = SharedPreferencesUtils.getBooleanParam(
				PlayAidlService.this, "switchlog", false);
		// Maps the persisted switchlog preference to 0 or 1; audioinit later passes this value to
		// the native logSwitch.
		if (!isSwitchlog) {
			Constant.isLogFileUpdate = 0;
		}else {
			Constant.isLogFileUpdate = 1;
		}
		// Removes the previous Java-side log file, so each service start begins a new one.
		LogHttpUtil.deleteFile(new File(Constant.file + Constant.logjavaFile));
		// Must be set before load(), which compares this model string to choose the library
		// variant.
		deviceMode_so = DeviceInfo.getModel();
		load();
		// Registered here and unregistered in onDestroy; the two calls must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		registerReceiver(screenOnBroadcast, new IntentFilter(Intent.ACTION_SCREEN_ON));
		System.out.println("devuser=====PlayAidlService=====oncreate");
		LogHttpUtil.writeLog("devuser=====PlayAidlService=====oncreate");

	}

	/**
	 * Loads the native library for the process, choosing either the copy bundled in the app or an
	 * updated copy on disk according to the stored so_vercode.
	 */
	public static void load() {
		// A missing so_vercode reads as 0; it is then stored as 100 and read back, so a first run
		// always takes the bundled-library branch.
		MyApplication.so_verCode = SharedPreferencesUtils.getIntParam(mContext, "so_vercode", 0);
		if (MyApplication.so_verCode == 0) {
			SharedPreferencesUtils.setIntParam(mContext, "so_vercode", 100);
			MyApplication.so_verCode = SharedPreferencesUtils.getIntParam(mContext, "so_vercode", 0);
		}
		System.out.println("so_verCode=2=="+MyApplication.so_verCode);
		LogHttpUtil.writeLog("so_verCode=2=="+MyApplication.so_verCode);

		System.out.println("deviceMode_so==="+deviceMode_so);
		try { // 加载so库
			// Codes 0 and 100 mean the bundled library; any other stored code loads the files
			// under updateFilePath instead. For example, a stored 0 becomes 100 and loads
			// tvmicaudio or tvmicaudio_hi from the app itself.
			if (MyApplication.so_verCode == 0 || MyApplication.so_verCode == 100) {
							// Device models equal to one of the twelve HS constants get the _hi
							// variant; every other model gets the plain library.
							if (TextUtils.equals(Constant.HS_1, deviceMode_so) || TextUtils.equals(Constant.HS_2, deviceMode_so)
									|| TextUtils.equals(Constant.HS_3, deviceMode_so) || TextUtils.equals(Constant.HS_4, deviceMode_so)
									|| TextUtils.equals(Constant.HS_5, deviceMode_so) || TextUtils.equals(Constant.HS_6, deviceMode_so)
									|| TextUtils.equals(Constant.HS_7, deviceMode_so) || TextUtils.equals(Constant.HS_8, deviceMode_so)
									|| TextUtils.equals(Constant.HS_9, deviceMode_so) || TextUtils.equals(Constant.HS_10, deviceMode_so)
									|| TextUtils.equals(Constant.HS_11, deviceMode_so) || TextUtils.equals(Constant.HS_12, deviceMode_so)) {
									 System.loadLibrary("tvmicaudio_hi");
									LogHttpUtil.writeLog("System.loadLibrary=====tvmicaudio_hi");
									System.out.println("System.loadLibrary=====tvmicaudio_hi");
						} else {
							System.loadLibrary("tvmicaudio");
							LogHttpUtil.writeLog("System.loadLibrary=====tvmicaudio");
							System.out.println("System.loadLibrary=====tvmicaudio");
						}
						System.out.println("System.loadLibrary=====");
						LogHttpUtil.writeLog("System.loadLibrary=====");
					} else {
						if (TextUtils.equals(Constant.HS_1, deviceMode_so) || TextUtils.equals(Constant.HS_2, deviceMode_so)
								|| TextUtils.equals(Constant.HS_3, deviceMode_so) || TextUtils.equals(Constant.HS_4, deviceMode_so)
								|| TextUtils.equals(Constant.HS_5, deviceMode_so) || TextUtils.equals(Constant.HS_6, deviceMode_so)
								|| TextUtils.equals(Constant.HS_7, deviceMode_so) || TextUtils.equals(Constant.HS_8, deviceMode_so)
								|| TextUtils.equals(Constant.HS_9, deviceMode_so) || TextUtils.equals(Constant.HS_10, deviceMode_so)
								|| TextUtils.equals(Constant.HS_11, deviceMode_so) || TextUtils
								.equals(Constant.HS_12, deviceMode_so)) {
							// System.load takes a full file path rather than a library name, so
							// the updated file must already be present at updateFilePath plus
							// lib/armeabi/.
							System.load(Constant.AppFilePath.updateFilePath + "lib/armeabi/libtvmicaudio_hi.so");
							LogHttpUtil
									.writeLog("System.load=====data/data/com.obmelin.karaok/Update/lib/armeabi/libtvmicaudio_hi.so");
						} else {
							System.load(Constant.AppFilePath.updateFilePath + "lib/armeabi/libtvmicaudio.so");
							LogHttpUtil
									.writeLog("System.load=====data/data/com.obmelin.karaok/Update/lib/armeabi/libtvmicaudio.so");
						}
						System.out.println("System.load======");
						LogHttpUtil.writeLog("System.load======");
					}

		} catch (UnsatisfiedLinkError ule) {
			// Without the library every native method would fail, so either load error is logged
			// and the process ends with exit code 1.
			System.out.println("Can't load vlcjni library: " + ule);
			LogHttpUtil.writeLog("Can't load vlcjni library: " + ule);
			System.exit(1);
		} catch (SecurityException se) {
			System.out
					.println("Encountered a security issue when loading vlcjni library: "
							+ se);
			LogHttpUtil
					.writeLog("Encountered a security issue when loading vlcjni library: "
							+ se);
			System.exit(1);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {

		System.out.println("devuser=====PlayAidlService=====onbind");
		LogHttpUtil.writeLog("devuser=====PlayAidlService=====onbind");
		// Every client receives the same binder instance.
		return catBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("onUnbind");
		LogHttpUtil.writeLog("onUnbind");
		// Returning true makes the system call onRebind, not onBind, when a client binds again
		// later.
		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("devuser=====PlayAidlService=====onStartCommand");
		LogHttpUtil.writeLog("devuser=====PlayAidlService=====onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		// Tears down whatever native session the preferences still record: the close step first,
		// then the destroy step, in the same order as closeMisc followed by audiodestroy.
		Boolean isAudioClose = (Boolean) SharedPreferencesUtils.getParam(
				"isAudioClose", false);
		if (isAudioClose) {
			Utils.setCloseMstar();
			// Only bajinSoVer 1000, the default, also stops the native server.
			if (bajinSoVer == 1000) {
				audioserverclose();
			}
			System.out.println("onDestroy ==setSoVer====" + bajinSoVer);
			System.out.println("============audioclose=====" + audioclose());
			// Clearing the flag keeps the next openMisc from closing a session that is already
			// closed.
			SharedPreferencesUtils
					.setParam(mContext, "isAudioClose", false);
			LogHttpUtil.writeLog("============audioclose=====");
		}

		Boolean isAudioDestroy = (Boolean) SharedPreferencesUtils.getParam(
				"isAudioDestroy", false);
		if (isAudioDestroy) {
			System.out.println("====onDestroy========audiodestroy====="
					+ audiodestroy());
			SharedPreferencesUtils
					.setParam(mContext, "isAudioDestroy", false);
			LogHttpUtil.writeLog("====onDestroy========audiodestroy=====");
			UserAcionManager.getInstance().sendKaraokDestroy();
			HidOldOrNewSend.getInstance(mContext).getOldOrNewSendDestroyMic();
		}

		System.out.println("onDestroy");
		LogHttpUtil.writeLog("onDestroy");
		// Resetting displayCount and firstBoot leaves the static state ready for the next service
		// start in the same process.
		displayCount = 0;
		firstBoot = false;
		HidUpdateUtils.closeUpdateIng();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(screenOnBroadcast);
	}


	/**
	 * For in-process clients these methods run on the caller's thread and for remote clients on
	 * binder pool threads, so the static fields they touch are shared with handler and with the
	 * worker thread started in audioinit.
	 */
	public class CatBinder extends IMyAidlInterface.Stub {

		/**
		 * Starts a native session for a client package, tearing down any earlier session first,
		 * and returns the native init result at once while device probing goes on in a worker
		 * thread.
		 */
		@Override
		public int audioinit(String packname) throws RemoteException {
			System.out
					.println("audioinit   2018 03/09 20:00" + MainActivity
							.getVersionCode(mContext));
			UserAcionManager.getInstance().setContext(mContext);
			UserAcionManager.getInstance().sendKaraokInit();
			// Devices are enumerated natively only below API 21.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				EnumDevices();
			}
			System.out.println("EnumDevices=====end");
			// These flags are cleared here and set again later by the worker thread, so a caller
			// that reads them right after this method returns can still see false.
			IsMicDongle = false;
			IsRemoteDongle = false;
			IsBleState = false;
			isUsbRecv = false;
			isReverbAidl = false;

			Boolean isAudioDestroy = (Boolean) SharedPreferencesUtils
					.getParam(
							"isAudioDestroy", false);
			System.out.println("====isAudioDestroy===="
					+ isAudioDestroy);
			LogHttpUtil.writeLog("====isAudioDestroy===="
					+ isAudioDestroy);
			// A true flag means an earlier init was never destroyed, so the native side is
			// destroyed before the new init.
			if (isAudioDestroy) {
				System.out.println("============audiodestroy====="
						+ PlayAidlService.audiodestroy());
				LogHttpUtil.writeLog("============audiodestroy=====");
			}

			// Set before the new init, so that onDestroy or the next audioinit destroys this
			// session.
			SharedPreferencesUtils.setParam(mContext, "isAudioDestroy",
					true);

			// The first caller's package is remembered. A call from a different package closes and
			// destroys the current native session and takes it over, while a repeat call from the
			// same package keeps it.
			if (TextUtils.isEmpty(packagename)) {

				packagename = packname;
			} else {
				if (!TextUtils.equals(packagename, packname)) {
					System.out.println("============audioclose====="
							+ audioclose());
					System.out.println("============audiodestroy====="
							+ PlayAidlService.audiodestroy());
					LogHttpUtil.writeLog("============audioclose=====");
					LogHttpUtil.writeLog("============audiodestroy=====");

					packagename = packname;
				}
			}

			// Must come before audioinit, so native logging follows the switchlog preference read
			// in onCreate.
			logSwitch(Constant.isLogFileUpdate);

			// Native init writes its log to Constant.file plus Constant.logFile.
			int initRes = PlayAidlService.audioinit(Constant.file + Constant.logFile);
			System.out.println("============audioinit====="+initRes + "==="+packagename);
			LogHttpUtil.writeLog("============audioinit====="+initRes + "==="+packagename);

			System.out.println("getElapsedCpuTime=="+ android.os.Process.getElapsedCpuTime()+"==="+"myPid==="+android.os.Process.myPid()+"===="+"myTid===="+android.os.Process.myTid()+"===="+"myUid===="+android.os.Process.myUid());

			// The host lookup and HID probing run off the calling thread; a DNS lookup on the main
			// thread would throw NetworkOnMainThreadException.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// If resolution fails or returns null, the host name itself is printed; the
					// result is only logged and is not used further.
					String localIP = "api.vendor.example";
					try {
						InetAddress address = InetAddress.getByName("api.vendor.example");
						if (address != null) {
							localIP = address.getHostAddress();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						System.out.println(ex.getLocalizedMessage());
					}
					System.out.println("=============================================================="+localIP);
					// With no mic dongle found, mic state 2 is broadcast through setBroadcast; a
					// found dongle broadcasts nothing for mic.
					boolean isMicDongleState = HidMicState.getMicDongleState(mContext);
					if (isMicDongleState) {
						System.out
								.println("============Constant.INPUT_DEV_TYPE_DONGLE_MIC=====1");
						LogHttpUtil
								.writeLog("============Constant.INPUT_DEV_TYPE_DONGLE_MIC=====1");
						IsMicDongle = true;
						Mic = "mic";
					} else {
						System.out
								.println("============Constant.INPUT_DEV_TYPE_DONGLE_MIC=====0");
						LogHttpUtil
								.writeLog("============Constant.INPUT_DEV_TYPE_DONGLE_MIC=====0");
						HidMicState.setBroadcast(mContext, "mic", 2,"hotkey");
						IsMicDongle = false;
						Mic = "";
					}

					// remoteList is passed to the remote-dongle probe; presence broadcasts usb 0
					// and absence usb 1.
					boolean isRemoteDongleState = HidMicState
							.getRemoteDongleState(mContext, remoteList);
					if (isRemoteDongleState) {
						System.out
								.println("============Constant.INPUT_DEV_TYPE_DONGLE_REMOTEC=====1");
						LogHttpUtil
								.writeLog("============Constant.INPUT_DEV_TYPE_DONGLE_REMOTEC=====1");
						HidMicState.setBroadcast(mContext, "usb", 0,"hotkey");
						Usb = "2.4G";
						IsRemoteDongle = true;
					} else {
						System.out
								.println("============Constant.INPUT_DEV_TYPE_DONGLE_REMOTEC=====0");
						LogHttpUtil
								.writeLog("============Constant.INPUT_DEV_TYPE_DONGLE_REMOTEC=====0");
						HidMicState.setBroadcast(mContext, "usb", 1,"hotkey");
						Usb = "";
						IsRemoteDongle = false;
					}

					// Presence broadcasts ble 0 and absence ble 1, the same convention as the
					// remote dongle.
					boolean bluetoothRemote = HidMicState.getBleState();
					if (bluetoothRemote) {
						System.out
								.println("============Constant.INPUT_DEV_TYPE_BLE_REMOTEC=====1");
						LogHttpUtil
								.writeLog("============Constant.INPUT_DEV_TYPE_BLE_REMOTEC=====1");
						ble = "ble";
						IsBleState = true;
						HidMicState.setBroadcast(mContext, "ble", 0,"hotkey");
					} else {
						System.out
								.println("============Constant.INPUT_DEV_TYPE_BLE_REMOTEC=====0");
						LogHttpUtil
								.writeLog("============Constant.INPUT_DEV_TYPE_BLE_REMOTEC=====0");
						ble = "";
						IsBleState = false;
						HidMicState.setBroadcast(mContext, "ble", 1,"hotkey");
					}

					Utils.setAudioPeizhiInfo();

					// Starts the handler chain from FIND_MIC_RANDOM to AUTH_MIC once probing is
					// done; a delay of 0 still queues the message on the handler's looper rather
					// than running it here.
					handler.sendEmptyMessageDelayed(FIND_MIC_RANDOM, 0);
				}
			}).start();
			// Returned before the worker thread finishes.
			return initRes;
		}

		/**
		 * Clears isAudioDestroy before the native destroy, so onDestroy and the next audioinit
		 * skip a second destroy. It also empties the device labels, so openMisc names no device
		 * until the next probe.
		 */
		@Override
		public void audiodestroy() throws RemoteException {
			SharedPreferencesUtils
					.setParam(mContext, "isAudioDestroy", false);
			System.out.println("============audiodestroy=====" + PlayAidlService.audiodestroy());
			LogHttpUtil.writeLog("============audiodestroy=====");
			HidOldOrNewSend.getInstance(mContext).getOldOrNewSendDestroyMic();
			// 销毁监听
			UserAcionManager.getInstance().sendKaraokDestroy();
			displayCount = 0;
			ble = "";
			Usb = "";
			Mic = "";
		}

		/**
		 * Opens the native audio path, first closing any session recorded as still open, and
		 * returns the native audioopen result.
		 */
		@Override
		public int openMisc(int openmode, int devid) throws RemoteException {
			if (Constant.isLogDebug) {
				System.out.println("audioopen====2018:03:09 21:00");
			}
			LogHttpUtil.writeLog("audioopen====2018:03:09 21:00");
			// 设置音量
			AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (Constant.isLogDebug) {
				System.out.println("openMisc music:volume====" + volume);
			}
			audiosetvolume(2, volume);
			Boolean isAudioClose = (Boolean) SharedPreferencesUtils
					.getParam("isAudioClose", false);
			System.out.println("====isAudioClose====" + isAudioClose);
			LogHttpUtil.writeLog("====isAudioClose====" + isAudioClose);
			// Resetting the counter here lets a new debug poll loop start counting from zero.
			displayCount = 0;
			if (isAudioClose) {
				System.out.println("============audioclose=====" + audioclose());
				LogHttpUtil.writeLog("====audioclose====");
				// Debug builds queue message 0x1 when a stale open had to be closed.
				if (Constant.isLogDebug) {
				handler.sendEmptyMessage(0x1);
				}
			}
			// Marks the session as open, so closeMisc, onDestroy or the next openMisc closes it.
			SharedPreferencesUtils.setParam(mContext, "isAudioClose", true);
			System.out.println("openmisc==" + System.currentTimeMillis());
			LogHttpUtil.writeLog("openmisc==" + System.currentTimeMillis());
			Utils.setMstar();


			HidOldOrNewSend.getInstance(mContext).getOldOrNewSendMicUsbHidMode();
			System.out.println("============audioopen=====" + "openmode" + openmode + "==" + "devid=" + devid);
			LogHttpUtil.writeLog("============audioopen=====" + "openmode" + openmode + "==" + "devid=" + devid);
			// Debug builds start the position poll loop in handler two seconds after opening.
			if (Constant.isLogDebug) {
				handler.sendEmptyMessageDelayed(0, 2000);
			}
			
			// Maps devid to a label for UserAcionManager; ids not listed send an empty string. For
			// devid 1, Usb is checked after ble, so with ble "ble" and Usb "2.4G" the label is
			// "2.4G", and with only ble set it is "ble".
			String karaokeDevice = "";
			if (devid == 0) {
				karaokeDevice = "none";
			}
			if (devid == 1) {
				if (!TextUtils.isEmpty(ble)) {
					karaokeDevice = ble;
				}
				if (!TextUtils.isEmpty(Usb)) {
					karaokeDevice = Usb;
				}
			}
			// Both 16 and 17 use the mic label, which is empty when no mic dongle was found.
			if (devid == 16 || devid == 17) {
				karaokeDevice = Mic;
			}
			if (devid == 256) {
				karaokeDevice = "phone";
			}
			UserAcionManager.getInstance().sendKaraokOpen(karaokeDevice);
			return audioopen(openmode, devid);
		}

		/**
		 * Reverse of openMisc: it stops the server when bajinSoVer is 1000, clears isAudioClose so
		 * nothing is closed twice, then closes natively and resets displayCount to 0.
		 */
		@Override
		public void closeMisc() throws RemoteException {

			Utils.setCloseMstar();
			System.out.println("closeMisc setSoVer==" + bajinSoVer);
			// 关闭服务
			if (bajinSoVer == 1000) {
				audioserverclose();
			}

			SharedPreferencesUtils.setParam(mContext, "isAudioClose",
					false);
			System.out.println("============audioclose=====" + audioclose());
			LogHttpUtil.writeLog("============audioclose=====");
			UserAcionManager.getInstance().sendKaraokClose();
			displayCount = 0;

		}

		/**
		 * Status 1 is sent for start; audionotifyclose sends 2.
		 */
		@Override
		public void audionotifystart() throws RemoteException {

			System.out.println("============audionotifystart====="
					+ audionotifystatus(1));
			LogHttpUtil.writeLog("============audionotifystart=====");
		}

		@Override
		public void audionotifyclose() throws RemoteException {

			System.out.println("============audioNotifyPause====="
					+ audionotifystatus(2));
			LogHttpUtil.writeLog("============audioNotifyPause=====");
		}

		/**
		 * Volume type 1; setMediaVol below uses type 0.
		 */
		@Override
		public void setMiscVol(int vol) throws RemoteException {
			System.out.println("============setMiscVol====="
					+ audiosetvolume(1, vol));
			LogHttpUtil.writeLog("============setMiscVol=====" + vol);
		}

		@Override
		public void setMediaVol(int vol) throws RemoteException {
			System.out.println("============setMediaVol====="
					+ audiosetvolume(0, vol));
			LogHttpUtil.writeLog("============setMediaVol=====" + vol);
		}

		/**
		 * Returns the native device id unchanged.
		 */
		@Override
		public int getDeviceId() throws RemoteException {
			int devidId = getdevid();
			System.out.println("============getdevid=====" + devidId);
			LogHttpUtil.writeLog("============getdevid=====" + devidId);
			return devidId;
		}

		@Override
		public int audioGetMediaPosition() throws RemoteException {
			int position = PlayAidlService.audioGetMediaPosition();
			System.out.println("============audioGetMediaPosition=====" + position);
			LogHttpUtil.writeLog("============audioGetMediaPosition=====" + position);
			return position;
		}

		@Override
		public int audioSetPhoneAtt(int headmode) throws RemoteException {
			int result = PlayAidlService.audioSetPhoneAtt(headmode);
			System.out.println("============audioSetPhoneAtt=====" + result);
			LogHttpUtil.writeLog("============audioSetPhoneAtt=====" + result);
			return result;
		}

		@Override
		public int audioGetPhoneNum() throws RemoteException {
			int result = PlayAidlService.audioGetPhoneNum();
			System.out.println("============audioGetPhoneNum=====" + result);
			LogHttpUtil.writeLog("============audioGetPhoneNum=====" + result);
			return result;
		}
		
		@Override
		public int audioGetPhonePacklen() throws RemoteException {
			int result = PlayAidlService.audioGetPhonePacklen();
			System.out.println("============audioGetPhonePacklen=====" + result);
			LogHttpUtil.writeLog("============audioGetPhonePacklen=====" + result);
			return result;
		}

		/**
		 * Returns a one-shot upgrade state from preferences: 1 for upgradeType "01", 2 for "02",
		 * otherwise 0. Once updateState is "update", all three keys are cleared, so a second call
		 * returns 0.
		 */
		@Override
		public int getApkVer() throws RemoteException {
			int verState = 0;

			String dependentCode = (String) SharedPreferencesUtils.getParam(
					"dependentCode", "");
			String upgradeType = (String) SharedPreferencesUtils.getParam(
					"upgradeType", "");
			String updateState = (String) SharedPreferencesUtils.getParam(
					"updateState", "");

			if (TextUtils.equals("update", updateState)) {

				// A non-empty dependentCode must parse as an int, or parseInt throws
				// NumberFormatException to the caller. When tencentVer is below it, for example
				// tencentVer 5 and dependentCode "7", the keys are cleared and 0 is returned.
				if (!TextUtils.isEmpty(dependentCode)) {

					if (tencentVer < Integer.parseInt(dependentCode)) {
						SharedPreferencesUtils
								.setParam(mContext, "dependentCode", "");
						SharedPreferencesUtils
								.setParam(mContext, "upgradeType", "");
						SharedPreferencesUtils
								.setParam(mContext, "updateState", "");

						System.out.println("devuser====update1==verState===" + verState);
						LogHttpUtil.writeLog("devuser====update1==verState===" + verState);
						return verState;
					}
				}

				if (TextUtils.equals("01", upgradeType)) {
					verState = 1;// 日常升级
				} else if (TextUtils.equals("02", upgradeType)) {
					verState = 2;// 强制升级
				}

				SharedPreferencesUtils
						.setParam(mContext, "dependentCode", "");
				SharedPreferencesUtils
						.setParam(mContext, "upgradeType", "");
				SharedPreferencesUtils
						.setParam(mContext, "updateState", "");
			}
			System.out.println("devuser====update2==verState===" + verState);
			LogHttpUtil.writeLog("devuser====update2==verState===" + verState);
			return verState;
		}

		/**
		 * Returns the stored fileUrl, or an empty string if none is stored.
		 */
		@Override
		public String getUpdateUrl() throws RemoteException {
			String fileUrl = (String) SharedPreferencesUtils.getParam("fileUrl",
					"");
			System.out.println("devuser====update==fileUrl===" + fileUrl);
			LogHttpUtil.writeLog("devuser====update==fileUrl===" + fileUrl);
			return fileUrl;
		}

		/**
		 * Needs to be called before getApkVer, so the dependentCode check compares against the
		 * client's version and not the default 0; it always returns 0.
		 */
		@Override
		public int setTencentApkVer(int ver) throws RemoteException {
			tencentVer = ver;
			return 0;
		}

		/**
		 * Both buffer getters return static fields that this service only reads.
		 */
		@Override
		public int getClientBuffer() throws RemoteException {
			System.out.println("clientbuffer====" + clientBuffer);
			LogHttpUtil.writeLog("clientbuffer====" + clientBuffer);
			return clientBuffer;
		}

		@Override
		public int getServiceBuffer() throws RemoteException {
			System.out.println("serviceBuffer====" + serviceBuffer);
			LogHttpUtil.writeLog("serviceBuffer====" + serviceBuffer);
			return serviceBuffer;
		}

		/**
		 * Unlike closeMisc, this stops the native server whatever the value of bajinSoVer.
		 */
		@Override
		public void closeServer() throws RemoteException {
			System.out.println("============closeServer====="
					+ audioserverclose());
			LogHttpUtil.writeLog("============closeServer=====");
		}

		/**
		 * Both reverb calls mark isReverbAidl true.
		 */
		@Override
		public void setReverb(int value) throws RemoteException {
			System.out.println("setReverb====" + value);
			LogHttpUtil.writeLog("setReverb====" + value);
			isReverbAidl = true;
			PlayAidlService.setReverb(value);
		}

		@Override
		public int getReverb() throws RemoteException {
			int reverbint = PlayAidlService.getReverb();
			System.out.println("getReverb====" + reverbint);
			LogHttpUtil.writeLog("getReverb====" + reverbint);
			isReverbAidl = true;
			return reverbint;
		}

		@Override
		public int audioSetPhone(int state) throws RemoteException {
			int resState = PlayAidlService.audioSetPhone(state);
			System.out.println("============audioSetPhone=====" +resState);
			LogHttpUtil.writeLog("============audioSetPhone=====" + resState);
			return resState;
		}

		/**
		 * Always returns 2; only a stored value of 1000 keeps audioserverclose in closeMisc and
		 * onDestroy.
		 */
		@Override
		public int setSoVer(int ver) throws RemoteException {
			bajinSoVer = ver;
			System.out.println("setSoVer===="+bajinSoVer);
			return 2;
		}

		/**
		 * Logs its arguments and returns 100 for every input.
		 */
		@Override
		public int commonMethodInt(int type, int paramInt1, int paramInt2,
				String paramStr) throws RemoteException {
			System.out.println("commonMethodInt===type="+type+"==paramInt1"+paramInt1+"==paramInt2=="+paramInt2
					+"===paramStr=="+paramStr);
			return 100;
		}

		/**
		 * Dispatches on type; CMD_GET_AUTH_CODE passes paramStr to the native getCode, and unknown
		 * types return a fixed string.
		 */
		@Override
		public String commonMethodStr(int type, int paramInt1, int paramInt2,
				String paramStr) throws RemoteException {
			String s = null;
			System.out.println("commonMethodStr===type="+type+"==paramInt1"+paramInt1+"==paramInt2=="+paramInt2
					+"===paramStr=="+paramStr);
			switch (type) {
			case CMD_GET_ERROR_INFO:{
				s = getErrorCodeInfo();
			}
				break;
			case CMD_GET_AUTH_CODE:{
				s = getCode(paramStr);
			}
				break;
			case CMD_GET_OBMELIN_VERSION:{
				String versionStr = MainActivity.getVersionName(mContext);
				// A null version name leaves s null.
				if (versionStr != null) {
					int position = 0;
					byte[] versionByte = versionStr.getBytes();
					// Finds the index just after the last byte that is neither a digit nor '.',
					// then returns the suffix from there. For example, "v1.2.3" gives position 1
					// and "1.2.3"; "1.0-rc" ends with a letter, so position equals the length and
					// null is returned.
					for (int i = 0; i < versionByte.length; i ++) {
						if ((versionByte[i] < 48 || versionByte[i] > 57) && versionByte[i] != 46) { //数字（0-9） || .
							position = i + 1;
						}
					}
					System.out.println("versionStr="+versionStr+", position="+position);
                    if (position < versionByte.length) {
                        s = versionStr.substring(position);
                    }
					
				}
			}
				break;
			default:
				s = "commonMethodStr==devuser";
				break;
			}
			return s;
		}
	}

	// mic接入方式
	public static void netConnecta() {
		// Repeats the probe from audioinit's worker thread on the calling thread, updating the
		// same labels and flags, then restarts the dongle chain.
		boolean isMicDongleState = HidMicState.getMicDongleState(mContext);
		if (isMicDongleState) {
			System.out
			.println("============Constant.INPUT_DEV_TYPE_DONGLE_MIC=====1");
			LogHttpUtil
			.writeLog("============Constant.INPUT_DEV_TYPE_DONGLE_MIC=====1");
			IsMicDongle = true;
			Mic = "mic";
		} else {
			System.out
			.println("============Constant.INPUT_DEV_TYPE_DONGLE_MIC=====0");
			LogHttpUtil
			.writeLog("============Constant.INPUT_DEV_TYPE_DONGLE_MIC=====0");
			HidMicState.setBroadcast(mContext, "mic", 2,"hotkey");
			IsMicDongle = false;
			Mic = "";
		}

		boolean isRemoteDongleState = HidMicState.getRemoteDongleState(mContext, remoteList);
		if (isRemoteDongleState) {
			System.out
			.println("============Constant.INPUT_DEV_TYPE_DONGLE_REMOTEC=====1");
			LogHttpUtil
			.writeLog("============Constant.INPUT_DEV_TYPE_DONGLE_REMOTEC=====1");
			HidMicState.setBroadcast(mContext, "usb", 0,"hotkey");
			Usb = "2.4G";
			IsRemoteDongle = true;
		} else {
			System.out
			.println("============Constant.INPUT_DEV_TYPE_DONGLE_REMOTEC=====0");
			LogHttpUtil
			.writeLog("============Constant.INPUT_DEV_TYPE_DONGLE_REMOTEC=====0");
			HidMicState.setBroadcast(mContext, "usb", 1,"hotkey");
			Usb = "";
			IsRemoteDongle  = false;
		}

		boolean bluetoothRemote = HidMicState.getBleState();
		if (bluetoothRemote) {
			System.out
			.println("============Constant.INPUT_DEV_TYPE_BLE_REMOTEC=====1");
			LogHttpUtil
			.writeLog("============Constant.INPUT_DEV_TYPE_BLE_REMOTEC=====1");
			ble = "ble";
			IsBleState = true;
			HidMicState.setBroadcast(mContext, "ble", 0,"hotkey");
		} else {
			System.out
			.println("============Constant.INPUT_DEV_TYPE_BLE_REMOTEC=====0");
			LogHttpUtil
			.writeLog("============Constant.INPUT_DEV_TYPE_BLE_REMOTEC=====0");
			ble = "";
			IsBleState = false;
			HidMicState.setBroadcast(mContext, "ble", 1,"hotkey");
		}

		Utils.setAudioPeizhiInfo();

		handler.sendEmptyMessageDelayed(FIND_MIC_RANDOM, 0);
	}

	/**
	 * Created with the no-argument constructor during class initialisation, so it uses the Looper
	 * of the thread that first loads this class, and every case below runs there. Two message
	 * families share it: the debug poll loop (0x0 to 0x2) and the dongle chain (1000 to 1005).
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("process message#################msg.what="
					+ msg.what);
			LogHttpUtil.writeLog("process message#################msg.what="
					+ msg.what);
			switch (msg.what) {

			// Polls the native "position:size:count" string; it needs at least three
			// colon-separated parts, or the indexing throws ArrayIndexOutOfBoundsException.
			case 0x0: {
				System.out.println("current message is isplay position,"
						+ " received data length, received data times");
				LogHttpUtil
						.writeLog("current message is isplay position,"
								+ " received data length, received data times");
				// "position:size:count"
				String res = PlayAidlService.getPositionlength();
				// For the first displayMaxTimes (5) polls, a position of 0 or 1 with zero size and
				// count queues arg1 101, and anything else queues 102, each after 2 s. For
				// example, "0:0:0" gives 101 and "3:0:0" gives 102.
				if (displayCount < displayMaxTimes) {
					++displayCount;
					if ((!TextUtils.equals(res.split(":")[0], "0") && !TextUtils.equals(res.split(":")[0], "1"))
							|| !TextUtils.equals(res.split(":")[1], "0")
							|| !TextUtils.equals(res.split(":")[2], "0")) {
						System.out.println("position=" + res.split(":")[0]);
						System.out.println("size=" + res.split(":")[1]);
						System.out.println("count=" + res.split(":")[2]);
						LogHttpUtil.writeLog("position=" + res.split(":")[0]);
						LogHttpUtil.writeLog("size=" + res.split(":")[1]);
						LogHttpUtil.writeLog("count=" + res.split(":")[2]);
						Message message = new Message();
						message.what = 2;
						message.arg1 = 102;
						handler.sendMessageDelayed(message, 2000);
					} else {
						Message message = new Message();
						message.what = 2;
						message.arg1 = 101;
						handler.sendMessageDelayed(message, 2000);
					}
				}else {
					System.out.println("#####position=" + res.split(":")[0]);
					System.out.println("#####size=" + res.split(":")[1]);
					System.out.println("#####count=" + res.split(":")[2]);
					LogHttpUtil.writeLog("position=" + res.split(":")[0]);
					LogHttpUtil.writeLog("size=" + res.split(":")[1]);
					LogHttpUtil.writeLog("count=" + res.split(":")[2]);
					Message message = new Message();
					message.what = 2;
					message.arg1 = 102;
					handler.sendMessageDelayed(message, 2000);
				}
				break;
			}

			// Queues arg1 100 after 1.5 s; the 0x2 branch has no case for 100, so the message ends
			// there.
			case 0x1: {
				System.out.println("current message is display Don't call AudioClose");
				Message message = new Message();
				message.what = 2;
				message.arg1 = 100;
				handler.sendMessageDelayed(message, 1500);
				break;
			}

			case 0x2: {
				switch (msg.arg1) {

				// 101 always polls again.
				case 101: {
					handler.sendEmptyMessage(0);
				}
					break;
				// 102 polls again only while displayCount is non-zero; after a reset to 0, a
				// pending 102 does not poll.
				case 102: {
					if(displayCount != 0){
						handler.sendEmptyMessage(0);
						}
				}

				default:
					break;
				}
			}
				break;
			// Dongle start-up chain: the power-on command, then 2 s later the connection-state
			// query, then the random-state, version and auth steps at 100 ms intervals, about 2.4
			// s from start to AUTH_MIC.
			case FIND_MIC_RANDOM: {
				//HID  //是否是新dongle
				System.out.println("==PlayAidlService = handler v = 1000  1029 dongle控制上电 ==");
				HidOldOrNewSend.getInstance(mContext).getOldOrNewSendInitMic();
				handler.sendEmptyMessageDelayed(CODE, 2000);
				break;
			}
			case CODE: {
				//HID  //是否是新dongle
				System.out.println("==PlayAidlService = handler v = 1001  1029 dongle获取连接状态 ==");
				HidOldOrNewSend.getInstance(mContext).getOldOrNewSendMicConnectState();
				handler.sendEmptyMessageDelayed(MIC_RANDOM, 100);
				break;
			}
			case MIC_RANDOM: {
				//HID  //是否是新dongle
				System.out.println("==PlayAidlService = handler v = 1002  1029 dongle ==");
				HidOldOrNewSend.getInstance(mContext).getOldOrNewSendMicStateRandom();
				handler.sendEmptyMessageDelayed(SO_VER, 100);
				break;
			}
			case SO_VER: {
				//HID  //是否是新dongle
				System.out.println("==PlayAidlService = handler v = 1003  1029 dongle获取version ==");
				HidOldOrNewSend.getInstance(mContext).getOldOrNewSendMicDongleVer();
				handler.sendEmptyMessageDelayed(SO_VER + 1, 100);
				break;
			}
			case SO_VER + 1: {
				handler.sendEmptyMessageDelayed(AUTH_MIC, 100);
				break;
			}
			// Last step; nothing is queued after authMicState, so the chain runs once for each
			// FIND_MIC_RANDOM message.
			case AUTH_MIC: {
				UsbCode.authMicState(PlayAidlService.mContext);
				break;
			}
			default:
				break;

			}
		}
	};

}
