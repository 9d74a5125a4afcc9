/*
 * Collects user-action data sent by intents, caches it per software name in SharedPreferences, and
 * uploads it to the report endpoint. A priority 0 intent is posted at once on its own ReportThread
 * and cached if that fails. A "boot" intent fetches config after 10 minutes and, 4 s later, starts
 * a cache report. Other intents with a software name are appended to the cache, and a cache report
 * starts when appstart is 0 or the cached byte count reaches the limit. One long-lived
 * ReportThread uploads each cached entry, then waits on threadLock, which startReportCache and
 * onDestroy notify. ioLock guards cacheSize and the preference files.
 */
package com.obmelin.karaok.useraction.useractionmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.obmelin.karaok.Constant;
import com.obmelin.karaok.macUtils.network.MacUtils;
import com.obmelin.karaok.utils.DeviceInfo;
import com.obmelin.karaok.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserActionService extends Service{
	String tag = "UserActionService";
	/**
	 * Empty array used only as a monitor, so this thread and the report threads never update
	 * cacheSize or the preference files at the same time.
	 */
	byte[] ioLock = new byte[0];
	/**
	 * Running total of cached cdata bytes; restored in resetConfig and saved under cacheSizekey in
	 * onDestroy so it survives restarts.
	 */
	private int cacheSize = 0;
	Context context;
	/**
	 * The default is 20480 bytes; isCacheOut replaces it with getMaxSize() times 1024, so a saved
	 * "5" gives 5120.
	 */
	int maxCachSize = 20*1024;
	String fileName = "UserActionManager";
	
	String appNames = "";
	String cacheSizekey = "cacheSize";
	
	ReportThread reportThread;
	/**
	 * Monitor the cache ReportThread waits on between passes; notify wakes it before its timeout.
	 */
	byte[] threadLock = new byte[0];
	/**
	 * Retry delay in milliseconds, replaced by getReportAgainTime() seconds times 1000 after a
	 * failed pass.
	 */
	int waitTime = 1000;
	
	private int appInterval = 0;
	private int appCount = 0;
	private String eventType;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		resetConfig();
	}
	/**
	 * Written by the config callback and read 4 s later; it stays false if no "00" reply has
	 * arrived by then.
	 */
	private boolean isConfigSuccess;

	private void resetConfig() {
		SharedPreferences sp = getSharedPreferences(fileName, MODE_PRIVATE);
		cacheSize = sp.getInt(cacheSizekey, 0);
		System.out.println("=curCacheSize="+cacheSize);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debug.loge(tag, "in UserActionService onStartCommand");
		if(intent!=null){
			try{
				String softwareName = intent.getStringExtra("software");
				int priority = intent.getIntExtra("priority", -1);
				String boot = intent.getStringExtra("boot");
				// Kept in a field because cacheData and startReportNow test it against
				// getReportEvents() later, possibly from another thread.
				eventType=intent.getStringExtra(Const.eventType);

				System.out.println("=receivedBrocast=in UserActionService softWareName=priority="+priority);
				Debug.loge(tag, "in UserActionService softWareName="+softwareName+" priority="+priority+" boot="+boot);

				// Priority 0 is checked first, so such an intent is never cached here even if it
				// also carries boot or software.
				if(priority==0){
						startReportNow(intent);
				}else if("boot".equals(boot)){
					isConfigSuccess = false;
					UserAcionManager.getInstance().setContext(getApplicationContext());
					//10 min timer: fetch the config, then report 4 s later if it succeeded
					new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
								case 0:
									HttpConn.setConfigHttp(context, new HttpConn.ConfigCallBack() {
										
										@Override
										public void callBack(String code) {
											if (TextUtils.equals("00", code)) {
												isConfigSuccess = true;
											}
										}
									});
									System.out.println("UserActionService"+"==isConfigSuccess=case 0="+isConfigSuccess);
									sendEmptyMessageDelayed(1, 1000 * 4L);
									break;
								case 1:
									System.out.println("UserActionService"+"==isConfigSuccess=case 1="+isConfigSuccess);
									// Boolean.valueOf is true only for "true" in any case, so a
									// missing or other collect value skips the boot report.
									if(isConfigSuccess && Boolean.valueOf(DeviceInfo.getSaveData(getApplicationContext()).getCollect())){
										System.out.println("=bootReport=");
										startReportCache();
										MacUtils macUtils = new MacUtils();
										macUtils.init(context);
										ChannelActionManager.getInstance().getChannel(context);
									}
									break;

								default:
									break;
							}
						}
					}.sendEmptyMessageDelayed(0, 1000*60*10);
				}else if(softwareName!=null){
					cacheData(intent);
					int appstart = intent.getIntExtra("appstart", -1);
					if(appstart==0){
						startReportCache();
					}else if(isCacheOut()){
						synchronized (ioLock) {
							cacheSize=0;
						}
						startReportCache();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Persist the counter so resetConfig can restore it when the service is created again.
		synchronized (ioLock) {
			SharedPreferences sp = getSharedPreferences(fileName, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(cacheSizekey, cacheSize);
			editor.commit();
		}			
		if(reportThread!=null){
			// Clearing the flag and then notifying makes a waiting cache thread finish its pass,
			// see isRunning false and end.
			reportThread.exit();
		}
		try {
			synchronized (threadLock) {
				threadLock.notify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private boolean isCacheOut() {
		if(DeviceInfo.getSaveData(getApplicationContext())!=null&&!TextUtils.isEmpty(DeviceInfo.getSaveData(getApplicationContext()).getMaxSize())){
			maxCachSize = Integer.valueOf(DeviceInfo.getSaveData(getApplicationContext()).getMaxSize())*1024;
		}
		Debug.loge(tag, "in isCacheOut"+"cacheSize="+cacheSize+" maxCachSize="+maxCachSize);
		// For example, 20480 cached bytes against the 20480 default already counts as full.
		return cacheSize>=maxCachSize;
	}

	//store the software name and append its data to that software's shared preferences
	private void cacheData(Intent intent) {
		// Only events listed in getReportEvents() are cached, and only while collection is
		// enabled.
		if(Boolean.valueOf(DeviceInfo.getSaveData(getApplicationContext()).getCollect())&&DeviceInfo.getSaveData(getApplicationContext()).getReportEvents().contains(eventType)){
			System.out.println("start=cacheData=");
			synchronized (ioLock) {
				String software = intent.getStringExtra("software");
				String cdata = intent.getStringExtra("cdata");
				// The size is counted in platform-default-charset bytes; a null cdata throws here,
				// and onStartCommand's catch absorbs it.
				cacheSize+=cdata.getBytes().length;

				SharedPreferences spNames = getSharedPreferences(fileName, MODE_PRIVATE);
				SharedPreferences.Editor editor = spNames.edit();
				// The software name becomes a key in the names file; the report loop iterates
				// these keys to find each software's own file.
				editor.putBoolean(software, true);
				editor.commit();

				SharedPreferences spMessage = getSharedPreferences(software, MODE_PRIVATE);
				editor = spMessage.edit();
				editor.putString("software", software);
				editor.putString("cdata", cdata);

				// The uncommitted editor does not change spMessage, so this still reads the
				// previously stored data.
				String oldData = spMessage.getString("cdata", "");
				if(!"".equals(oldData)&&!oldData.endsWith(",\r\n")){
					oldData+=",\r\n";
				}
				// Entries are joined with ",\r\n": stored "A" plus new "B" becomes "A,\r\nB".
				oldData+=cdata;
				editor.putString("cdata", oldData);
				editor.commit();
			}
		}
	}
	
	//start a new thread that reports this intent's data at once.
	private void startReportNow(Intent intent) {
		if(Boolean.valueOf(DeviceInfo.getSaveData(getApplicationContext()).getCollect())&&DeviceInfo.getSaveData(getApplicationContext()).getReportEvents().contains(eventType)){
			// A fresh thread with reportIntent set takes the one-shot branch of run, separate from
			// the cache thread.
			ReportThread rt = new ReportThread();
			rt.startReportNow(intent);
		}
	}
	
	public List<String> getJsonList(Intent intent){
		String jsonStr = intent.getStringExtra("cdata");
		List<String> jsonStrs = new ArrayList<String>();
		jsonStrs.add(jsonStr);
		System.out.println("=pinjie=jsonlist=");
		return jsonStrs;
	}
	
	public String getJsonStr(Intent intent){
		String jsonStr = intent.getStringExtra("cdata");
		System.out.println("=pinjie=jsonlist="); 
		return jsonStr;
	}
	
	/**
	 * Values come out in the map's iteration order, which is unspecified for HashMap.
	 */
	public List<String> parseHashMapToList(HashMap<String,String> map){
		List<String> list = new ArrayList<String>();
		for(String key : map.keySet()){
			list.add(map.get(key));
		}
		return list;
	}
	
	public String parseHashMapToStr(HashMap<String,String> map){
		String cData="";
		List<String> list = new ArrayList<String>();
		for(String key: map.keySet()){
			list.add(map.get(key));
		}
		return cData;
	}
	
	//start the thread that reports cached data, or wake it if already running
	private void startReportCache() {
		if(Boolean.valueOf(DeviceInfo.getSaveData(getApplicationContext()).getCollect())){
			// The first call creates and starts the loop thread; later calls just wake it from its
			// wait.
			if(reportThread==null){
				reportThread = new ReportThread();
				reportThread.start();
			}else{
				synchronized (threadLock) {
					threadLock.notify();
				}
				
			}
		}
	}
	
	//report data to server
	private boolean reportSuccess(String jsonList) {
		// False without network, on IOException or on any reply other than "00".
		boolean success = false;
		if(isNetWorking()){
			try {
				Debug.loge("reportSuccess", "Success = ");
				String code = HttpConn.httppost(Constant.report_http,jsonList);
				Debug.loge("reportSuccess", "mess = "+code);
				if("00".equals(code)){
					System.out.println("=code=00=");
					success = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	//check the network
	public boolean isNetWorking(){
		return Utils.isNetworkAvailable(context);
	}
	
	
	//thread to report data, either at once or from the cache
	private class ReportThread extends Thread{
		Intent reportIntent = null;
		boolean isRunning = true;
		
		public void exit(){
			isRunning = false;
		}
		
		void startReportNow(Intent intent){
			reportIntent = intent;
			start();
		}
		@Override
		public void run() {
			// With an intent, post it once; without one, loop over the cache until exit is called.
			if(reportIntent!=null){
				//do report operation right now.
				System.out.println("=priority=0=立即上传=");
				String jsonList = getJsonStr(reportIntent);
				boolean success = reportSuccess(jsonList);
				if(!success){
					Debug.loge("report fail","to cache native");
					System.out.println("report=fail =to cache native ");
					// A failed immediate report falls back to the same cache path as a normal
					// intent.
					cacheData(reportIntent);
				}
			}else{
				//not report right now;
				System.out.println("=priority!=0=不需立即上传=");
				//check the cache and try to upload
				while(isRunning){
					System.out.println("=while=");
					Set<String> set;
					synchronized (ioLock) {
						SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
						Map<String, ?> nameMap= sp.getAll();
						// The counter key is dropped so only software names remain to iterate.
						nameMap.remove(cacheSizekey);
						set= nameMap.keySet();
					}
					Iterator<String> it = set.iterator();
					boolean reportSuccess = false;
					boolean reportFail = false;
					// The pass stops at the first check that finds no network; remaining names
					// wait for the next pass.
					while(it.hasNext() && isNetWorking()){
						synchronized (ioLock) {
							String name = it.next();
							Debug.loge(tag, " int run name="+name);
							SharedPreferences spData = context.getSharedPreferences(name, Context.MODE_PRIVATE);
							Map<String, ?> map=spData.getAll();
							String cdata = (String) map.get("cdata");
							// Entries with no data are skipped; their name keys stay in the names
							// file.
							if(cdata==null ||"".equals(cdata))continue;

							HashMap<String,String> mHashMap = new HashMap<String,String>(map.size());
							mHashMap.putAll((Map<? extends String, ? extends String>) map);
							// The whole joined cdata string is posted as one body.
							reportSuccess = reportSuccess(cdata);
							if(reportSuccess){
								SharedPreferences.Editor editor = spData.edit();
								// Only the data are removed; the software key stays and is skipped
								// next time as empty.
								editor.remove("cdata");
								editor.commit();
							}else{
								reportFail = true;
							}
						}
					}
					int time = 0;
					try {
						// After a pass where everything posted, time stays 0 and wait(0) blocks
						// until notified; otherwise it retries after waitTime, e.g. "30" gives
						// 30000 ms.
						if(!reportSuccess || reportFail){
							if(DeviceInfo.getSaveData(getApplicationContext())!=null&&!TextUtils.isEmpty(DeviceInfo.getSaveData(getApplicationContext()).getReportAgainTime())){
								waitTime = Integer.valueOf(DeviceInfo.getSaveData(getApplicationContext()).getReportAgainTime())*1000;
							}
							time = waitTime;
						}
						synchronized (threadLock) {
							Debug.loge("run", "wait time="+time);
							threadLock.wait(time);
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			Debug.loge("report thread","the thread end");
		}
	}
	
	
}
