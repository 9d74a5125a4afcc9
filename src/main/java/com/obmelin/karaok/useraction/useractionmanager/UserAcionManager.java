/*
 * Reports device and karaoke events by serializing a JSON record and starting a service with it
 * through an intent. Each public send method writes an event code into the shared eventType field,
 * builds the common record with getJsonBootBean, and adds event data where it has any. It then
 * asks isTimeOK whether the clock is set. If it is, sendBroadCast goes out at once; if not, a
 * what=2 message is queued on the main-thread handler. That message escalates to what=3 and then
 * what=4 at five-minute steps until the clock reads past 1970, and proessData then rewrites the
 * timestamp before sending.
 */
package com.obmelin.karaok.useraction.useractionmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obmelin.karaok.Constant;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.useraction.userUtil.BootDatabean;
import com.obmelin.karaok.useraction.userUtil.BootMoblieMac;
import com.obmelin.karaok.useraction.userUtil.JsonBootBean;
import com.obmelin.karaok.utils.DeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAcionManager {
	/**
	 * Created eagerly when the class is initialized, so the constructor runs then and copies
	 * whatever PlayAidlService.mContext holds at that moment.
	 */
	private static UserAcionManager  mUserAcionManager = new UserAcionManager();
	private final String appName = "konkaset";
	/**
	 * Static and shared with the instance; DeviceInfo lookups and startService both read it, so
	 * setContext must replace it before any send if the initial value was null.
	 */
	private static Context mContext;
	private String manufacturer;//厂商；
	private String deviceType;//机器类型
	private String ip;
	private String mac;
	private String wmac;
	/**
	 * Each send method writes this just before getJsonBootBean reads it, so that order must hold.
	 * Queued messages keep their own copy in the bundle, so a later overwrite does not change a
	 * pending event.
	 */
	private String eventType;
	
	/**
	 * One minute in milliseconds; every retry waits TimeCheck*5 = 300000 ms.
	 */
	private int TimeCheck=1000*60;
	public UserAcionManager() {
		mContext = PlayAidlService.mContext;
		manufacturer = Constant.manufacturerInfo.Konka;
		deviceType = DeviceInfo.getInstance(mContext).devModel;
		ip = DeviceInfo.getInstance(mContext).ip;
		mac = DeviceInfo.getInstance(mContext).mac;
		wmac = DeviceInfo.getInstance(mContext).wmac;
	}
	
	/**
	 * Replaces the static context for this and every later call, including handler retries already
	 * queued.
	 */
	public void setContext(Context context){
		mContext = context;
	}
	
	public static UserAcionManager getInstance(){
		return mUserAcionManager;
	};
	/**
	 * Boot event KB01, carrying the screen resolution plus the given Wi-Fi MAC and device list,
	 * with its time set back from now.
	 */
	public void sendTVBootUp(String wifiMac, List<BootMoblieMac> macList){
		Date curDate = new Date();
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String eventTime = sformat.format(new Date(curDate.getTime()-1000*60*10-30*1000));//减去10分30秒
		Log.e("UserActionManager", "boot");
		eventType = "KB01";
		JsonBootBean jsonBean = getJsonBootBean();
		BootDatabean bootDatabean = new BootDatabean();
		bootDatabean.setResolution(DeviceInfo.getScreenWidth(mContext)+"*"+DeviceInfo.getScreenHeight(mContext));
		bootDatabean.setWifiMac(wifiMac);
		bootDatabean.setWifiDevice(macList);
		jsonBean.setEventTime(eventTime);
		jsonBean.setEventData(bootDatabean);
		String data = JSON.toJSONString(jsonBean);	
		// A null result means the timestamp is empty or still in 1970 (1969 once backdated), so the
		// clock is taken as not yet set.
		String usableTime=isTimeOK(jsonBean.getEventTime());
		if(usableTime==null){
			// First deferral stage; the bundle keys are the ones case 2 of the handler reads back,
			// and all six send methods build the same message.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("uData", data);
			bundle.putInt("uPriority", 1);
			bundle.putInt("uAppStart",1);
			bundle.putString("uEventType",eventType);
			message.setData(bundle);
			message.what=2;	
			handler.sendMessageDelayed(message, TimeCheck*5);//延迟5分钟发送消息
		}else{
			// Clock looks valid, so the record is sent immediately with priority 1 and appstart 1.
			sendBroadCast(data, 1, 1,eventType);
		}
	}
	
	/**
	 * KB02 record with no event data, only the common device fields and current time.
	 */
	public void sendKaraokInit() {
		Log.e("UserActionManager", "init");
		eventType = "KB02";
		JsonBootBean jsonBean = getJsonBootBean();	
		String data = JSON.toJSONString(jsonBean);	
		String usableTime=isTimeOK(jsonBean.getEventTime());
		if(usableTime==null){
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("uData", data);
			bundle.putInt("uPriority", 1);
			bundle.putInt("uAppStart",1);
			bundle.putString("uEventType",eventType);
			message.setData(bundle);
			message.what=2;	
			handler.sendMessageDelayed(message, TimeCheck*5);//延迟5分钟发送消息
		}else{
			sendBroadCast(data, 1, 1,eventType);
		}
		
	}
	
	/**
	 * KB03 record with no event data; same send-or-defer logic as the other events.
	 */
	public void sendKaraokDestroy() {
		Log.e("UserActionManager", "Destroy");
		eventType = "KB03";
		JsonBootBean jsonBean = getJsonBootBean();
		String data = JSON.toJSONString(jsonBean);
		String usableTime=isTimeOK(jsonBean.getEventTime());
		if(usableTime==null){
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("uData", data);
			bundle.putInt("uPriority", 1);
			bundle.putInt("uAppStart",1);
			bundle.putString("uEventType",eventType);
			message.setData(bundle);
			message.what=2;	
			handler.sendMessageDelayed(message, TimeCheck*5);//延迟5分钟发送消息
		}else{
			sendBroadCast(data, 1, 1,eventType);
		}
	}
		
	/**
	 * KB04 record whose event data holds only the karaoke device string.
	 */
	public void sendKaraokOpen(String karaokeDevice) {
		Log.e("UserActionManager", "open");
		eventType = "KB04";
		JsonBootBean jsonBean = getJsonBootBean();
		BootDatabean bootDatabean = new BootDatabean();
		bootDatabean.setKaraokeDevice(karaokeDevice);
		jsonBean.setEventData(bootDatabean);
		String data = JSON.toJSONString(jsonBean);
		System.out.println("==sendKaraokOpen=before send msg =data:"+data);
		String usableTime=isTimeOK(jsonBean.getEventTime());
		if(usableTime==null){
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("uData", data);
			bundle.putInt("uPriority", 1);
			bundle.putInt("uAppStart",1);
			bundle.putString("uEventType",eventType);
			message.setData(bundle);
			message.what=2;	
			handler.sendMessageDelayed(message, TimeCheck*5);//延迟5分钟发送消息
		}else{
			sendBroadCast(data, 1, 1,eventType);
		}
	}
	
	/**
	 * KB05 record without event data.
	 */
	public void sendKaraokClose(){
		Log.e("UserActionManager", "close");
		eventType = "KB05";
		JsonBootBean jsonBean = getJsonBootBean();
		String data = JSON.toJSONString(jsonBean);
		System.out.println("==sendKaraokClose=before send msg =data:"+data);
		String usableTime=isTimeOK(jsonBean.getEventTime());
		
		if(usableTime==null){
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("uData", data);
			bundle.putInt("uPriority", 1);
			bundle.putInt("uAppStart",1);
			bundle.putString("uEventType",eventType);
			message.setData(bundle);
			message.what=2;	
			handler.sendMessageDelayed(message, TimeCheck*5);//延迟5分钟发送消息
		}else{
			sendBroadCast(data, 1, 1,eventType);
		}
		
	}
	
	/**
	 * KC01 record carrying the channel name as its only event data.
	 */
	public void sendTVChannelName(String channelName){
		Log.e("UserActionManager", "channelname");
		eventType = "KC01";
		JsonBootBean jsonBean = getJsonBootBean();
		BootDatabean bootDatabean = new BootDatabean();
		bootDatabean.setChannelName(channelName);
		jsonBean.setEventData(bootDatabean);
		String data = JSON.toJSONString(jsonBean);
		String usableTime=isTimeOK(jsonBean.getEventTime());
		if(usableTime==null){
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("uData", data);
			bundle.putInt("uPriority", 1);
			bundle.putInt("uAppStart",1);
			bundle.putString("uEventType",eventType);
			message.setData(bundle);
			message.what=2;	
			handler.sendMessageDelayed(message, TimeCheck*5);//延迟5分钟发送消息
		}else{
			sendBroadCast(data, 1, 1,eventType);
		}
	}
	
	/**
	 * 获取JsonBootBean，不包含事件数据
	 */
	public JsonBootBean getJsonBootBean() {
		// Timestamp is taken per call, so a record built before the clock is set carries a 1970
		// prefix that isTimeOK later rejects.
		Date curDate = new Date();
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String eventTime = sformat.format(curDate);
		// Device model, IP and both MACs are re-read on every call so the record reflects current
		// values rather than those captured in the constructor.
		deviceType = DeviceInfo.getInstance(mContext).devModel;
		ip = DeviceInfo.getInstance(mContext).ip;
		mac = DeviceInfo.getInstance(mContext).mac;
		wmac = DeviceInfo.getInstance(mContext).wmac;
		JsonBootBean jsonBean = new JsonBootBean();
		jsonBean.setManufacturer(manufacturer);
		jsonBean.setDeviceType(deviceType);
		jsonBean.setIp(ip);
		jsonBean.setMac(mac);
		jsonBean.setWmac(wmac);
		// Reads the shared field, so the caller must have set eventType first.
		jsonBean.setEventType(eventType);
		jsonBean.setEventTime(eventTime);
		return jsonBean;
	}
	
	/**
	 * Despite the name, this starts a service through an intent bound to the com.obmelin.karaok
	 * package.
	 */
	private void sendBroadCast(String data, int priority, int appstart, String eventType){
		Intent intent = new Intent();
		// Action plus explicit package target the service inside com.obmelin.karaok; the extras
		// below are the whole payload it receives.
		intent.setAction("com.obmelin.useractionmanager.UserActionService");
		intent.setPackage("com.obmelin.karaok");
		intent.putExtra("software", appName);
		intent.putExtra("cdata", data);
		intent.putExtra("priority", priority);
		intent.putExtra("appstart", appstart);
		intent.putExtra("eventType", eventType);
		
		System.out.println("data-->" + data);
		// Needs a non-null mContext; the intent carries the already-serialized JSON as cdata.
		mContext.startService(intent);
		
	}
	
	/**
	 * Bound to the main looper, so retries run on the main thread no matter which thread called
	 * the send method.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		
		public void handleMessage(Message msg){
			switch(msg.what){
			// Five minutes after the original event; if the clock is still unset, the data moves
			// to a what=3 message under keys suffixed 3.
			case 2:
				System.out.println("===handler receive msg ,msg what =2 ,the receiver data:");
				String uData = msg.getData().getString("uData");
				int uPriority = msg.getData().getInt("uPriority");
				int uAppStart = msg.getData().getInt("uAppStart");
				String uEventType = msg.getData().getString("uEventType");
				System.out.println("what2=uData:"+uData) ;
				System.out.println("what2=uPriority:"+uPriority) ;
				System.out.println("what2=uAppStart:"+uAppStart) ;
				System.out.println("what2=uEventType:"+uEventType) ;
				String cur_time= UserAcionManager.getFormatCurrnetTime();
				
				// TextUtils.isEmpty already covers null; the 1970- prefix is what marks an unset
				// clock here.
				if(TextUtils.isEmpty(cur_time) || cur_time==null || cur_time.startsWith("1970-")){
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("uData3", uData);
					bundle.putInt("uPriority3", uPriority);
					bundle.putInt("uAppStart3",uAppStart);
					bundle.putString("uEventType3",uEventType);
					message.setData(bundle);
					message.what=3;	
					System.out.println("=handler=2=start send msg 3=uData:"+uData+"=uPriority:"+uPriority +
							"=uAppStart:"+uAppStart+"=uEventType:"+uEventType);
					handler.sendMessageDelayed(message, TimeCheck*5);//延迟5分钟发送消息
				}else{
					System.out.println("=handler=2=sendBroadCast=uData:"+uData+"=uPriority:"+uPriority +
							"=uAppStart:"+uAppStart+"=uEventType:"+uEventType);
					// The event happened about 5 minutes before this message fired, so the stamp
					// is now minus 5; e.g. a clock reading 12:30:00 yields 12:25:00.
					String cur_timeJ= UserAcionManager.getFormatCurrnetTimeJ(cur_time,5);
					String newdata=proessData(uData,cur_timeJ);
					System.out.println("the msg 2 send data:"+newdata);
					sendBroadCast(newdata, uPriority, uAppStart,uEventType);
				}
				
			
				break;
				
			// Ten minutes after the event; same check, escalating to what=4 with keys suffixed 4.
			case 3:
				System.out.println("===handler@@@@@@====3===");
				System.out.println("===handler receive msg ,msg what =3 ,the receiver data:");
				String uData3 = msg.getData().getString("uData3");
				int uPriority3 = msg.getData().getInt("uPriority3");
				int uAppStart3 = msg.getData().getInt("uAppStart3");
				String uEventType3 = msg.getData().getString("uEventType3");
				System.out.println("what3=uData:"+uData3) ;
				System.out.println("what3=uPriority:"+uPriority3) ;
				System.out.println("what3=uAppStart:"+uAppStart3) ;
				System.out.println("what3=uEventType:"+uEventType3) ;
				String cur_time3= UserAcionManager.getFormatCurrnetTime();
				
				if(TextUtils.isEmpty(cur_time3) || cur_time3==null || cur_time3.startsWith("1970-")){
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("uData4", uData3);
					bundle.putInt("uPriority4", uPriority3);
					bundle.putInt("uAppStart4",uAppStart3);
					bundle.putString("uEventType4",uEventType3);
					message.setData(bundle);
					message.what=4;	
					System.out.println("=handler=3=start send msg 4=uData:"+uData3+"=uPriority:"+uPriority3 +
							"=uAppStart:"+uAppStart3+"=uEventType:"+uEventType3);
					handler.sendMessageDelayed(message, TimeCheck*5);//延迟5分钟发送消息
				}else{
					System.out.println("=handler=3=sendBroadCast=uData:"+uData3+"=uPriority:"+uPriority3 +
							"=uAppStart:"+uAppStart3+"=uEventType:"+uEventType3);
					// Two 5-minute delays have passed, so 10 minutes are subtracted.
					String cur_timeJ= UserAcionManager.getFormatCurrnetTimeJ(cur_time3,10);
					String newdata=proessData(uData3,cur_timeJ);
					
					System.out.println("the msg 3 send data:"+newdata);
					sendBroadCast(newdata, uPriority3, uAppStart3,uEventType3);
				}
				
				break;
				
			// Final stage, 15 minutes after the event; nothing is queued after this.
			case 4:
				System.out.println("===handler@@@@@@====4===");
				System.out.println("===handler receive msg ,msg what =4 ,the receiver data:");
				String uData4 = msg.getData().getString("uData4");
				int uPriority4 = msg.getData().getInt("uPriority4");
				int uAppStart4 = msg.getData().getInt("uAppStart4");
				String uEventType4 = msg.getData().getString("uEventType4");
				System.out.println("what4=uData:"+uData4) ;
				System.out.println("what4=uPriority:"+uPriority4) ;
				System.out.println("what4=uAppStart:"+uAppStart4) ;
				System.out.println("what4=uEventType:"+uEventType4) ;
				String cur_time4= UserAcionManager.getFormatCurrnetTime();
				
				if(TextUtils.isEmpty(cur_time4) || cur_time4==null || cur_time4.startsWith("1970-")){
					// Clock still unset after three tries, so the event is dropped.
					System.out.println("=====handler receive msg what =4 ,the time is after 15 min===if fail the data will give up ");

				}else{
					System.out.println("=handler=4=sendBroadCast=uData:"+uData4+"=uPriority:"+uPriority4 +
							"=uAppStart:"+uAppStart4+"=uEventType:"+uEventType4);
					// Three delays, so 15 minutes are taken off the current time.
					String cur_timeJ= UserAcionManager.getFormatCurrnetTimeJ(cur_time4,15);
					String newdata=proessData(uData4,cur_timeJ);
					
					System.out.println("the msg 4 send data:"+newdata);
					sendBroadCast(newdata, uPriority4, uAppStart4,uEventType4);
				}
				break;
			}
		}
	};
	
	/**
	 * Overwrites the 1970 (or backdated 1969) timestamp inside the serialized JSON with cur; both
	 * are yyyy-MM-dd HH:mm:ss strings of 19 characters.
	 */
	private String proessData(String data, String cur){
		System.out.println("=proessData=替换日期钱的String="+data);
		// Accepts 1969 as well as 1970 because the boot event's backdating can push an unset-clock
		// time into 1969.
		String patternString="19(69|70)-";
		Pattern pattern=Pattern.compile(patternString);
		Matcher matcher=pattern.matcher(data);
		int index=0;
		// Keeps only the start of the last match, so the replaced span is whichever such prefix
		// appears last in the serialized text.
		while(matcher.find()){
			index=matcher.start();
		}
		StringBuilder sb=new StringBuilder(data);
		// 19 is the length of yyyy-MM-dd HH:mm:ss, so exactly the old timestamp is swapped for
		// cur, which has the same length.
		String s=sb.replace(index,index+19, cur).toString();
		System.out.println("=proessData=替换日期后的最终String，即将发送后台的数据="+s);
		return s;
		
	}


	/**
	 * Returns the input unchanged when it is usable; returns null when it is empty or starts with
	 * "1970-" or "1969-".
	 */
	private String isTimeOK(String dateString) {
		// The check is by prefix only, so any year other than 1969 or 1970 passes unchanged.
		String result=dateString;
		System.out.println("=isTimeOK()=dateString:"+dateString);
		if(TextUtils.isEmpty(dateString) || dateString==null){
			result=null;
		}else if(dateString.startsWith("1970-") || dateString.startsWith("1969-")){
			result=null;
		}
		return result;
		
	}
	
	/**
	 * Current time in the same 19-character pattern the handler tests for a 1970- prefix.
	 */
	public static String getFormatCurrnetTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		return date;

	}
	
	/**
	 * Returns time minus min minutes in the same format; time must parse as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getFormatCurrnetTimeJ(String time, int min) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//转型
		Date parsedDate=null;
		try {
			// A string that does not parse leaves parsedDate null for the format calls below, so
			// callers pass only output of getFormatCurrnetTime.
			parsedDate=sDateFormat.parse(time);
		} catch (ParseException e) {
			System.out.println("format error");
		}
		String date1 = sDateFormat.format(parsedDate);//获取转型后的date
		System.out.println("==传参过来的时间String="+date1);
		// min*60*1000 in int; for min=15 that is 900000 ms taken off the parsed time before
		// reformatting.
		String date = sDateFormat.format((parsedDate.getTime()-min*60*1000));//获取分钟后的date

		System.out.println("==减去5分钟或者10分钟后的时间String="+date);
		return date;

	}
	
}
