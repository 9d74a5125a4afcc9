/*
 * Runs a settings and diagnostics screen for the karaoke app. Four seek bars edit sound
 * parameters, labelled room size, decay, wet and dry. Their values are kept as strings in APress
 * to DPress and saved as a colon-separated line in a text file. Other buttons open further
 * activities, switch a log flag kept in SharedPreferences and mirrored in
 * Constant.isLogFileUpdate, zip and upload the log files, build and upload a device report, and
 * list USB mount folders so recordings can be copied. onCreate must run first, because it sets the
 * static mContext that the static report helpers use.
 */
package com.obmelin.karaok;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelin.karaok.broadcast.BootBroadcast;
import com.obmelin.karaok.olddgUtils.HidMicState;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.update.BaseInfo;
import com.obmelin.karaok.update.BaseMicInfo;
import com.obmelin.karaok.utils.DeviceInfo;
import com.obmelin.karaok.utils.LogCallBack;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;
import com.obmelin.karaok.utils.Utils;
import com.obmelin.karaok.utils.ZipUtil;
import com.hisense.hitv.hicloud.util.DeviceConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MainActivity extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	/**
	 * Application context stored in onCreate. The static helpers getStateString, getAllDongle and
	 * getAppInfo read it, so they depend on onCreate having run.
	 */
	private static Context mContext;
	private UsbManager myUsbManager;
	/**
	 * Holds the absolute paths found by the most recent getUsbDirList call, since each call starts
	 * a new list. createSDListDialog builds its choices from it.
	 */
	List<String> usbList;
	private Button button_logswitch;
	private Button button_copyRec;
	/**
	 * At most one countdown timer is held here, because addTimer cancels the previous one before
	 * it creates a new one.
	 */
	private CountDownTimer recCountTimer;
	
	/**
	 * The static fields up to micList are scratch values that getMyAppInfo fills while it builds
	 * its report lines.
	 */
	private static BaseInfo baseInfo;
	private static String BLE_NAME;
	private static String Usb_id;
	private static String buffer;
	private static String clientBuffer;
	private static String serviceBuffer;
	private static String micid;
	private static ArrayList<BaseMicInfo> micList;



	private SeekBar seekbar_def_1 ;
	private SeekBar seekbar_def_2 ;
	private SeekBar seekbar_def_3 ;
	private SeekBar seekbar_def_4 ;

	private TextView text_1 ;
	private TextView text_2 ;
	private TextView text_3 ;
	private TextView text_4 ;

	/**
	 * APress to DPress hold the shown parameter values as strings, in the same form they are
	 * written to the file. In the default branch of onCreate they stay null until a bar moves or a
	 * button fills them.
	 */
	private String APress;

	private String BPress;
	private String CPress;
	private String DPress;

	/**
	 * Set in the first stage of onProgressChanged and read in its switch. Progress values that no
	 * case matches leave it at whatever it was last set to.
	 */
	private String proStr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext=getApplicationContext();
		
        
        TextView text=(TextView) findViewById(R.id.text);
        text.setText("当前版本："+getVersionName(this));
        
        button_logswitch=(Button) findViewById(R.id.button_logswitch);
        Button button_logfile=(Button) findViewById(R.id.button_logfile);
        Button button_logbase=(Button) findViewById(R.id.button_logbase);
        Button button_eq=(Button) findViewById(R.id.button_eq);
        button_copyRec=(Button)findViewById(R.id.button_copyrec);
        
        seekbar_def_1 = (SeekBar) findViewById(R.id.seekbar_def_1);
        seekbar_def_2 = (SeekBar) findViewById(R.id.seekbar_def_2);
        seekbar_def_3 = (SeekBar) findViewById(R.id.seekbar_def_3);
        seekbar_def_4 = (SeekBar) findViewById(R.id.seekbar_def_4);
        
        text_1 = (TextView) findViewById(R.id.text_1);
        text_2 = (TextView) findViewById(R.id.text_2);
        text_3 = (TextView) findViewById(R.id.text_3);
        text_4 = (TextView) findViewById(R.id.text_4);
        
        Button button_sure = (Button) findViewById(R.id.button_sure);
        Button button_call = (Button) findViewById(R.id.button_call);
        
        Button button_bopu = (Button) findViewById(R.id.button_bopu);
        Button button_vol = (Button) findViewById(R.id.button_vol);
        
        Button button_hx = (Button) findViewById(R.id.button_hx);
        Button button_new_hx = (Button) findViewById(R.id.button_new_hx);
        // The saved file holds one line of four colon-separated values, room size, decay, wet and
        // dry, for example "4.0:0.7:1.4:0.2".
        String soundParams = LogHttpUtil.readTxt(Constant.ui_filePath + Constant.SoundParameterFile);
        System.out.println(soundParams);
        // The default progress values 4, 7, 14 and 2 match the texts 4.0, 0.7, 1.4 and 0.2. Bar 1
        // shows its value directly, and bars 2 to 4 show progress divided by ten.
        if(TextUtils.isEmpty(soundParams)) {
        	text_1.setText("房间大小：4.0");
        	text_2.setText("衰减：0.7");
        	text_3.setText("湿度：1.4");
        	text_4.setText("干度：0.2");
        	
        	seekbar_def_1.setProgress(4);
        	seekbar_def_2.setProgress(7);
        	seekbar_def_3.setProgress(14);
        	seekbar_def_4.setProgress(2);


        } else {
        	// The string is split again for every field. It must have at least four
        	// colon-separated parts so that index 3 exists.
        	text_1.setText("房间大小：" + soundParams.split(":")[0]);
        	text_2.setText("衰减：" + soundParams.split(":")[1]);
        	text_3.setText("湿度：" + soundParams.split(":")[2]);
        	text_4.setText("干度：" + soundParams.split(":")[3]);
        	
        	APress = soundParams.split(":")[0];
        	BPress = soundParams.split(":")[1];
        	CPress = soundParams.split(":")[2];
        	DPress = soundParams.split(":")[3];
        	
        	// An empty field, such as the second one in "4.0::1.4:0.2", falls back to its default
        	// value.
        	if(TextUtils.isEmpty(APress)) APress = "4.0";
        	if(TextUtils.isEmpty(BPress)) BPress = "0.7";
        	if(TextUtils.isEmpty(CPress)) CPress = "1.4";
        	if(TextUtils.isEmpty(DPress)) DPress = "0.2";
        	
        	// These lines turn the text back into progress. Bar 1 uses the value as is, and the
        	// other bars multiply by ten, so "0.7" becomes 7. The int cast drops any fraction, so
        	// "4.5" on bar 1 becomes 4.
        	seekbar_def_1.setProgress((int) (Float.valueOf(APress)*1));
        	seekbar_def_2.setProgress((int) (Float.valueOf(BPress)*10));
        	seekbar_def_3.setProgress((int) (Float.valueOf(CPress)*10));
        	seekbar_def_4.setProgress((int) (Float.valueOf(DPress)*10));
        	
        }
        
        // Listeners are attached only after the first setProgress calls. This keeps those calls
        // from running onProgressChanged and overwriting the values loaded into APress to DPress.
        seekbar_def_1.setOnSeekBarChangeListener(this);
        seekbar_def_2.setOnSeekBarChangeListener(this);
        seekbar_def_3.setOnSeekBarChangeListener(this);
        seekbar_def_4.setOnSeekBarChangeListener(this);

        
        
        button_logswitch.setOnClickListener(this);
        button_logfile.setOnClickListener(this);
        button_logbase.setOnClickListener(this);
        
        button_sure.setOnClickListener(this);
        button_call.setOnClickListener(this);
        
        
        button_bopu.setOnClickListener(this);
        button_vol.setOnClickListener(this);
        
        button_hx.setOnClickListener(this);
        button_new_hx.setOnClickListener(this);
        
        button_eq.setOnClickListener(this);
        button_copyRec.setOnClickListener(this); 
        // Restores the saved log switch state. Constant.isLogFileUpdate follows it, 1 for on and 0
        // for off.
        Boolean isSwitchlog = SharedPreferencesUtils.getBooleanParam(MainActivity.this, "switchlog", false);
        if(!isSwitchlog) {
        	Constant.isLogFileUpdate = 0;
        	button_logswitch.setText("log已关闭");
        } else {
        	button_logswitch.setText("log已打开");
        	Constant.isLogFileUpdate = 1;
        }
	}
	
	
	/**
	 * Reads versionName from getPackageInfo, which gives null if the lookup threw.
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * Catches any exception from the package lookup, prints it and returns null.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {

			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(
					context.getPackageName(),PackageManager.GET_CONFIGURATIONS);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_bopu:
			startActivity(new Intent(MainActivity.this,EquActivity.class));
			break;
		case R.id.button_vol:
			startActivity(new Intent(MainActivity.this,VolActivity.class));
			break;
		case R.id.button_hx:
			startActivity(new Intent(MainActivity.this,HxActivity.class));
			break;
		case R.id.button_new_hx:
			startActivity(new Intent(MainActivity.this,NewHxActivity.class));
			break;
		case R.id.button_eq:
			
			startActivity(new Intent(MainActivity.this,EqAdjustActivity.class));
			break;
		case R.id.button_sure:
			// Before saving, fills any empty value with its default. Saving from an untouched
			// default screen therefore writes "4.0:0.7:1.4:0.2". The old file is deleted before
			// the new text is written.
			LogHttpUtil.deleteLogFile(Constant.ui_filePath, Constant.SoundParameterFile);
			if(TextUtils.isEmpty(APress)) APress = "4.0";
			if(TextUtils.isEmpty(BPress)) BPress = "0.7";
			if(TextUtils.isEmpty(CPress)) CPress = "1.4";
			if(TextUtils.isEmpty(DPress)) DPress = "0.2";
        	String param_str = APress + ":" + BPress + ":" + CPress + ":" + DPress;
			LogHttpUtil.writeTxtToFile(param_str, Constant.ui_filePath, Constant.SoundParameterFile);
			
			// Reads the file back only to print what was stored.
			String savedParams = LogHttpUtil.readTxt(Constant.ui_filePath + Constant.SoundParameterFile);
			System.out.println("write success"+savedParams);
			
			break;
		// Resets the labels, bars, fields and file to the defaults. The listeners are attached
		// now, so setProgress can run onProgressChanged. The explicit assignments that follow then
		// set the saved strings regardless of that.
		case R.id.button_call:
			text_1.setText("房间大小：4.0");
			text_2.setText("衰减：0.7");
			text_3.setText("湿度：1.4");
			text_4.setText("干度：0.2");
			
			seekbar_def_1.setProgress(4);
        	seekbar_def_2.setProgress(7);
        	seekbar_def_3.setProgress(14);
        	seekbar_def_4.setProgress(2);
			
			LogHttpUtil.deleteLogFile(Constant.ui_filePath, Constant.SoundParameterFile);
	
			APress = "4.0";
        	BPress = "0.7";
        	CPress = "1.4";
        	DPress = "0.2";
			
			String param_str2 = APress + ":" + BPress + ":" + CPress + ":" + DPress;
			LogHttpUtil.writeTxtToFile(param_str2, Constant.ui_filePath, Constant.SoundParameterFile);
			
			String resetParams = LogHttpUtil.readTxt(Constant.ui_filePath + Constant.SoundParameterFile);
			System.out.println("call write success"+resetParams);
			
			break;
		case R.id.button_logswitch:
			// Flips the stored flag and updates the button text and Constant.isLogFileUpdate to
			// the new state.
			Boolean isSwitchlog = SharedPreferencesUtils.getBooleanParam(MainActivity.this, "switchlog", false);
			if(!isSwitchlog) {
				SharedPreferencesUtils.setParam(MainActivity.mContext, "switchlog", true);
				button_logswitch.setText("log已打开");
				Constant.isLogFileUpdate = 1;
			} else {
				SharedPreferencesUtils.setParam(MainActivity.mContext, "switchlog", false);
				button_logswitch.setText("log已关闭");
				Constant.isLogFileUpdate = 0;
			}
			break;
			
		case R.id.button_logfile:
			// Logging in the service is paused while the log files are zipped, and resumed
			// after the upload callback or a failed zip. Both steps happen only when firstBoot
			// is set, and only while the log switch is on.
			boolean isSwitchlog2 = SharedPreferencesUtils.getBooleanParam(MainActivity.this, "switchlog", false);
			if(!isSwitchlog2) {
				Toast.makeText(mContext, "log已关闭,无法上传!", Toast.LENGTH_LONG).show();
				return ;
			}
			if(PlayAidlService.firstBoot) {
				PlayAidlService.logSwitch(0);
			}
	        try {
				// The upload starts inside the zip callback, and logging is resumed inside the
				// upload callback. The resume step therefore runs only after both have finished.
				ZipUtil.zip(Constant.file, Constant.ui_filePath + Constant.logZipFile, new LogCallBack() {
					@Override
					public void callBack(String res) {
						LogHttpUtil.updateLogfile(mContext, "log", Constant.ui_filePath + Constant.logZipFile,new LogCallBack() {
							@Override
							public void callBack(String res) {
								if(PlayAidlService.firstBoot) {
									PlayAidlService.logSwitch(1);
								}
							}
						});
					}
				});
			} catch (IOException e) {
				// When zipping throws, logging is resumed here, because the callback chain that
				// would resume it never started.
				e.printStackTrace();
				if(PlayAidlService.firstBoot) {
					PlayAidlService.logSwitch(1);
				}
				Toast.makeText(mContext, "log打包失败,无法上传!", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.button_logbase:
			
			// Deletes the old base report, then writes the output of the five helpers in this
			// order. Message 1, sent 500 ms later, uploads the file.
			LogHttpUtil.deleteLogFile(Constant.ui_filePath, Constant.logBaseFile);	
			String writeStr = getStateString()+getAllDongle()+getAllBle()+getMyAppInfo()+getAppInfo();
			LogHttpUtil.writeTxtToFile(writeStr, Constant.ui_filePath, Constant.logBaseFile);
			handler.sendEmptyMessageDelayed(1, 500);	
			break;
			
		case R.id.button_copyrec://导出本地录音歌曲文件

			
			// Probes /mnt/usb, then /mnt/udisk, then /storage. The first one that lists at least
			// one entry opens the chooser. A folder that exists but is empty counts as not found.
			boolean isFind;

    		isFind = getUsbDirList(new File("/mnt/usb"));
    		if(isFind){
    			System.out.println("=mnt/usb Is exist =");
    			createSDListDialog();        			
    		}else{
    			System.out.println("=mnt/usb Isn't exist =");
    			//2.检测 /mnt/udisk
        		isFind = getUsbDirList(new File("/mnt/udisk"));
        		if(isFind){
        			
        			System.out.println("=mnt/udisk is exist=");
        			createSDListDialog();        				
        			
        		}else{
        			System.out.println("==mnt/udisk is not exist==");
        			
        			//3.检测 /storage
            		isFind = getUsbDirList(new File("/storage"));
            		if(isFind){
            			System.out.println("=storage is exist=");
            			createSDListDialog();            				
            			
            		}else{
            			
            			System.out.println("==storage is not exist==");
            			Toast.makeText(MainActivity.this, "未检测到USB目录", Toast.LENGTH_SHORT).show();
            			return;
            		}
        		}
    		}
        		break;
		default:
			break;
		}
	}
    /**
     * 列出目录下的文件，并记录其路径到 usbList
     */
    private boolean getUsbDirList(File file) {
    	// Starts a new list on every call, so an earlier probe leaves no paths behind.
    	usbList = new ArrayList<String>();
    	System.out.println("===getUsbDirList===");
        // Given a regular file, this returns false without listing anything.
        if (file.isFile()) {
            System.out.println("您给定的是一个文件");
           return false;
        } else {
        	if(file.exists())
        		System.out.println(file.getAbsolutePath()+" dir is exist");
        	else{
        		System.out.println(file.getAbsolutePath()+" dir isn't exist");
        	}
            // listFiles returns null for a path that does not exist or is not a directory, and
            // both cases return false.
            File[] fileLists = file.listFiles();
            if (fileLists != null && fileLists.length > 0){
            	for(int i=0;i<fileLists.length;i++){
            		System.out.println("=dirName:" + fileLists[i].getName() + "=Path:" + fileLists[i].getAbsolutePath());
            		
            		
            		usbList.add(fileLists[i].getAbsolutePath());
            	}
            	return true;
            }else{
            	System.out.println("===fileLists is null or length is 0===");
            	return false;
            }

        }
    }
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity. Messages 1 and 2 both upload the base report with an empty callback, and only
	 * 1 is sent in this class.
	 */
	Handler handler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			LogHttpUtil.updateLogfile(mContext, "base", Constant.ui_filePath + Constant.logBaseFile,new LogCallBack() {
				@Override
				public void callBack(String res) {
				}
			});
			break;
		case 2:
			LogHttpUtil.updateLogfile(mContext, "base", Constant.ui_filePath + Constant.logBaseFile,new LogCallBack() {
				@Override
				public void callBack(String res) {
				}
			});
			break;
		default:
			break;
		}
		}
	};	


	
	/**
	 * These static fields hold the report lines that getStateString and getAppInfo assemble.
	 */
	private static String manufacturer;
	private static String devicetype;
	private static String macAddress;
	private static String hardware;
	private static String boot;
	private static String vercode;
	private static String app;
	private static String micState;
	private static String usbState;
	private static String bleConnectState;


	/**
	 * 获取 设备信息
	 */
		public static String getStateString() {
			// Each report line has the form "label==value", and lines are joined with CRLF.
			manufacturer = "厂商" + "==" + Build.MANUFACTURER;
			devicetype = "机型" + "==" + Build.MODEL;
			// Colons are removed from the MAC address before it is added.
			macAddress = "mac地址"+ "=="+DeviceConfig.getMacAddress(mContext).replace(":", "");
			hardware = "芯片"  + "=="+Build.HARDWARE;
			// The same USB presence check runs twice: once with the microphone vendor and product
			// IDs and once with the 2.4G remote IDs, both from PlayAidlService.
			if(HidMicState.getUsbDongleState(mContext, PlayAidlService.VendorID, PlayAidlService.ProductID)) {
				micState = "麦克风状态==已插入";
			} else {
				micState = "麦克风状态==未插入";
			}
			if(HidMicState.getUsbDongleState(mContext, PlayAidlService.Usb_VendorID, PlayAidlService.Usb_ProductID)) {
				usbState = "2.4G遥控器状态==已插入";
			} else {
				usbState = "2.4G遥控器状态==未插入";
			}
			boolean bleState = HidMicState.getBleState();
			if(bleState) {
				bleConnectState = "蓝牙遥控器状态==已插入";
			} else {
				bleConnectState = "蓝牙遥控器状态==未插入";
			}

			return manufacturer + "\r\n" + devicetype + "\r\n" + macAddress + "\r\n" +hardware + "\r\n" + micState + "\r\n" +usbState + "\r\n"  +bleConnectState + "\r\n";
		}
		
		private static String Usb_VendorID;
		private static String Usb_ProductID;
		
	    /**
	     * Lists the vendor and product IDs of every attached USB device, in decimal, on one line.
	     * With no UsbManager the header is returned without the trailing CRLF.
	     */
	    public String getAllDongle(){
			myUsbManager = null;
			myUsbManager = (UsbManager) mContext.getSystemService(mContext.USB_SERVICE);
			String stateStr = "当前插入的所有设备pid vid==";
			if(myUsbManager != null){
				HashMap<String, UsbDevice> deviceList = myUsbManager.getDeviceList();
					if(!deviceList.isEmpty()){
						   for (Iterator<UsbDevice> iterator = deviceList.values().iterator(); iterator.hasNext();) {
						   UsbDevice device = iterator.next();
						   stateStr = stateStr + "vid:" + device.getVendorId() + " ," + "pid:" + device.getProductId() + " ";
					  }
					}
					stateStr = stateStr + "\r\n";
					return stateStr;
				}
				return stateStr;
			}
			
	   /**
	    * getBondedDevices returns paired devices, so the names listed are the adapter's bonded
	    * devices. With no adapter, the line holds only the header.
	    */
	   public  static String  getAllBle() {
		   	String stateStr = "当前连接的所有蓝牙设备名称==";
	        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if(bluetoothAdapter != null){
	        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
	        Iterator<BluetoothDevice> deviceIterator = devices.iterator();
	        for (int i = 0; i < devices.size(); i++) {
	            BluetoothDevice bluetoothDevice = deviceIterator.next();
	            stateStr = stateStr + "bleName:" + bluetoothDevice.getName() + " ";
	        }
	        stateStr = stateStr + "\r\n";
	        return stateStr;
	    }else{
	    	stateStr = stateStr + "\r\n";

	    	return stateStr;
	    }
	 }
		/** 获取base信息  */ 
		 public static String getMyAppInfo() {
		 // Reads the configuration that PlayAidlService keeps. When it is null, the report gets a
		 // single line saying the base info is empty.
		 baseInfo = PlayAidlService.baseInfo;
		 if(baseInfo != null) {
		    BLE_NAME = "当前应用中定义的蓝牙遥控器的名称==" + baseInfo.getBleName();
		 	Usb_id = "当前应用中定义的2.4G遥控器==" + "pid:" + baseInfo.getRemotePid() + " ," +  "vid:" + baseInfo.getRemoteVid();
		 	buffer = "当前应用中定义的buffer参数==" + "clientbuffer:" + baseInfo.getClientBuffer() + " ," +  "serverbuffer:" + baseInfo.getServiceBuffer();
		 	// The microphone list must not be null, because its size is read directly.
		 	micList = baseInfo.getMic();
		 	micid = "当前应用中定义的麦克风  vid pid==";
		 	for(int i = 0 ; i < micList.size(); i++) {
		 		micid = micid + "vid:" + micList.get(i).getVid() + " ," +  "pid:" + micList.get(i).getPid() + " ";
		 		
		 	}
		 return BLE_NAME + "\r\n" + Usb_id + "\r\n" + buffer + "\r\n"+ micid + "\r\n";
		 }else {
			 return "获取base信息为空"+ "\r\n";

		 }
	 }
		public static String getAppInfo() {
			// Reports the BootBroadcast flag, the numeric version code and the package name, one
			// per line.
			boot = "是否收到开机广播==" + BootBroadcast.isBoot;
			vercode = "当前应用真实版本==" + getVersionCode(mContext);
			app = "当前应用包名==" + getPackageInfo(mContext).packageName;
			return  boot + "\r\n" + vercode + "\r\n"+app + "\r\n";
		}
		
		/**
		 * Works in two stages. For bars 2 to 4, progress 0 to 9 becomes "0." plus the digit, so 7
		 * gives "0.7", and 10 to 20 become "1.0" to "2.0". The switch then stores proStr in the
		 * field and label of the bar that moved.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(seekBar.getId() != R.id.seekbar_def_1) {
				if(progress<10){  
			        proStr = "0."+progress;  
				}
				if(progress==10)  {
					proStr = "1.0";  
				}
				if(progress==11) {
					proStr = "1.1";  
				}
				if(progress==12)  {
					proStr = "1.2";  
				}
				if(progress==13)  {
					proStr = "1.3";  
				}
				if(progress==14)  {
					proStr = "1.4";  
				}
				if(progress==15)  {
					proStr = "1.5";  
				}
				if(progress==16)  {
					proStr = "1.6";  
				}
				if(progress==17)  {
					proStr = "1.7";  
				}
				if(progress==18)  {
					proStr = "1.8";  
				}
				if(progress==19)  {
					proStr = "1.9";  
				}
				if(progress==20)  {
					proStr="2.0";  
					}   

			}

			
			switch(seekBar.getId()){
			case R.id.seekbar_def_1:
				// For bar 1, progress below 10 becomes the digit plus ".0", so 3 gives "3.0", and
				// 10 becomes "10.". Other values keep the previous proStr.
				if(progress<10){  
			        proStr = progress+".0";  
				}
				//seekbar滑到了10的位置，
				//因为格式问题，这个位置显示做特殊处理  
				if(progress==10)  
					proStr = "10.";  
				// The bar already holds this progress, so setting it again does not report a new
				// change.
				seekbar_def_1.setProgress(progress);
				System.out.println("房间大小＝＝＝"+proStr);
			
				text_1.setText("房间大小：" + proStr);
				APress = proStr;
				break;
			case R.id.seekbar_def_2:
				seekbar_def_2.setProgress(progress);
				System.out.println("衰减＝＝＝"+proStr);
				text_2.setText("衰减：" + proStr);
				BPress = proStr;
				break;						
			case R.id.seekbar_def_3:
				seekbar_def_3.setProgress(progress);
				System.out.println("湿度＝＝＝"+proStr);
				text_3.setText("湿度：" + proStr);
				CPress = proStr;
				break;		
			case R.id.seekbar_def_4:
				seekbar_def_4.setProgress(progress);
				System.out.println("干度＝＝＝"+proStr);
				text_4.setText("干度：" + proStr);
				DPress = proStr;
				break;		

			
			}
			
		}


		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}


		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

		
		/**
		 * Counts every tick and the finish of the countdown, and is only printed.
		 */
		int startTime = 0;
			
	     //倒计时计时器
	     private void addTimer(long millisInFuture, long countDownInterval) {
	         destroyTimer();
	         recCountTimer = new  CountDownTimer(millisInFuture, countDownInterval) {
	     @Override
	     public void onFinish() {
	    	 startTime++;
	    	 System.out.println("===="+startTime);
	    	 System.out.println("===倒计时 完成===");
	         destroyTimer();
	     }
	     @Override
	     public void onTick(long millisUntilFinished) {
	    	 startTime++;
	    	 System.out.println("===="+startTime);

	        }
	      }.start();
	    }
	     //销毁计时器
	    private void destroyTimer() {
	    	System.out.println("===销毁定时器===");
	        if (recCountTimer != null) {
	        	recCountTimer.cancel();
	        	recCountTimer = null;
	        }
	    }
	    void createSDListDialog() {
	    	// With no paths collected, this shows a toast instead of a dialog.
	    	if(usbList!=null&&usbList.size()>0){
	    		final String[] items =  usbList.toArray(new String[usbList.size()]);

	    		AlertDialog.Builder builder=new AlertDialog.Builder(this);
	     		builder.setTitle("请选择U盘挂载目录");
	     		builder.setIcon(R.drawable.ic_launcher);
	     		builder.setItems(items, new DialogInterface.OnClickListener() {
	     		@Override
	     		public void onClick(DialogInterface dialog, int which) { 
	     			// The chosen entry's absolute path is passed to Utils.copyMvtoUdisk after the
	     			// dialog closes. items is final so the click listener can read it.
	     			dialog.dismiss();
					Utils.copyMvtoUdisk(MainActivity.this, items[which]);
	     		}
	     		});

	     		builder.create().show();
	    	}else{
    			System.out.println("dir is null");
    			Toast.makeText(MainActivity.this, "未检测到USB目录", Toast.LENGTH_SHORT).show();
    			return;
	    	}
	    }
}
