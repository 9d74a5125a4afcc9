/*
 * Wraps a remote audio service behind plain int and String calls that report failure by returning
 * a value. playInit stores the caller's context in PlayParam and starts an asynchronous bind.
 * PlayParam's connection callback then stores the binder proxy and the stateId returned by the
 * service's audioinit. Each forwarding method checks stateId, checks that the service package is
 * installed, and checks that the context, connection and proxy are set before calling the proxy.
 * playDestroy ends the session and unbinds.
 */
package com.obmelin.karaok.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own. Everything lives in PlayParam's static fields, so every instance
 * shares one connection and one session.
 */
public class DataTransect {
	
	/**
	 * The context argument is not kept; the calls use the context passed to playInit.
	 */
	public DataTransect(Context context){
	}
	
	/**
	 * Returns 0 as soon as the bind is scheduled, not when the service is connected. Until
	 * onServiceConnected has run and audioinit has given a non-negative stateId, every guarded
	 * method returns its failure value. Returns -1 without binding when the service package is not
	 * installed.
	 */
	public int playInit(Context context){
		int ret = -1;
		System.out.println("jar playInit 2017 0907 15:00");
		// This must be set before the install check, because isAppInstalled is given
		// PlayParam.mContext. The connection callback and every later call also read it from
		// there.
		PlayParam.mContext = context;
		// Resets the reconnect count that onServiceDisconnected checks, so each playInit allows
		// the limited rebinds again.
		PlayParam.firstBind = 0;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		
		System.out.println("=======context===="+context);
		
		// bindService is called on a new thread, so playInit can return before the bind request is
		// even made.
		new Thread() {
			@Override
	        public void run() {
				Intent intent = new Intent();
				intent.setPackage("com.obmelin.karaok");
				// The action is resolved only within the package set above, so the bind goes to
				// that package's service.
				intent.setAction("com.play.aidl.action.PLAY_SERVICE");
				PlayParam.mContext.bindService(intent, PlayParam.conn,
						Context.BIND_AUTO_CREATE);
			}
	    }.start();
		
		
		return 0;
	}
	
	/**
	 * Ends the session through audiodestroy, then unbinds. It returns 0 whenever its own guards
	 * pass, whatever audiodestroy returns.
	 */
	public int playDestroy(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		// This runs before unbindService, while the proxy is still bound. Afterwards stateId is
		// -1, which also keeps onServiceDisconnected from rebinding if the connection drops later.
		audiodestroy();
		PlayParam.mContext.unbindService(PlayParam.conn);
		ret = 0;
		return ret;
	}
	
	/**
	 * Unlike the other forwarding methods, this checks stateId after the install and null checks.
	 * It returns 0 even when the remote call throws, because the local state has already been
	 * reset by then.
	 */
	public int audiodestroy(){
		int ret = -1;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		if(PlayParam.stateId < 0) return ret;
		// Clearing stateId before the remote call means every guarded call returns its failure
		// value from now on, even if the call below fails. firstBind goes back to 0 for the next
		// session.
		PlayParam.stateId = -1;
		PlayParam.firstBind = 0;
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				PlayParam.iPerson.audiodestroy();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	
	public int openMisc(int openmode, int devid){
		int ret = -1;
		System.out.println("jar openMisc 2017 0907 13:00");
		// A negative stateId means audioinit has not succeeded yet, or the session was destroyed
		// or disconnected. In that case the call returns -1 without contacting the service.
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		// mContext, conn and iPerson are shared statics set by playInit and the connection
		// callback. If any of them is null the call is refused and all three are logged.
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}

		// From here the remote result is returned; a RemoteException is printed and gives -1.
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				ret = PlayParam.iPerson.openMisc(openmode, devid);
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * Calls with a void remote method, like this one, return 0 once the remote call is made, or -1
	 * when it throws a RemoteException.
	 */
	public int closeMisc(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				PlayParam.iPerson.closeMisc();
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Uses the same void-call pattern as closeMisc, with the same 0 and -1 results.
	 */
	public int audionotifystart(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}

		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				PlayParam.iPerson.audionotifystart();
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	public int audionotifyclose(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				PlayParam.iPerson.audionotifyclose();
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * media_vol is forwarded unchanged. No range is checked here, so any limits are applied by the
	 * service.
	 */
	public int setMediaVol(int media_vol){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				PlayParam.iPerson.setMediaVol(media_vol);
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * misc_vol is passed through unchecked, like media_vol in setMediaVol.
	 */
	public int setMiscVol(int misc_vol){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				PlayParam.iPerson.setMiscVol(misc_vol);
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Returns the service's value directly. -1 comes from the guards or from the service itself.
	 */
	public int getDeviceId(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		// ret is set to 0 before the try, so a RemoteException falls through and returns 0. That
		// makes a failed remote call look the same as a remote result of 0.
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.getDeviceId();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Uses the same return rules as getDeviceId: the remote value, 0 after a RemoteException, and
	 * -1 from the guards.
	 */
	public int audioGetMediaPosition(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.audioGetMediaPosition();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * headmode is forwarded unchanged, and the service's int result is returned. The failure
	 * values are the same as in getDeviceId.
	 */
	public int audioSetPhoneAtt(int headmode){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.audioSetPhoneAtt(headmode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Uses the same pattern as getDeviceId, so 0 is both a possible count and the RemoteException
	 * result.
	 */
	public int audioGetPhoneNum(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.audioGetPhoneNum();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Uses the same return rules as getDeviceId.
	 */
	public int audioGetPhonePacklen(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.audioGetPhonePacklen();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Collects the name of every installed package (flags 0) into a list and searches it. A null
	 * list from the PackageManager leaves the list empty, so the result is false. Every guarded
	 * call runs this, querying the full package list each time.
	 */
	public boolean isAppInstalled(Context context,String packageName){
		PackageManager pm=context.getPackageManager();
		List<PackageInfo> pinfo=pm.getInstalledPackages(0);
		List<String> pName=new ArrayList<String>();
		if(pinfo!=null){
			for(int i=0;i<pinfo.size();i++){
				String pn=pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}
	
	/**
	 * Uses the same return rules as getDeviceId: the remote value, 0 after a RemoteException, and
	 * -1 from the guards.
	 */
	public int getApkVer(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.getApkVer();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Every failure path, whether a guard or a RemoteException, returns "", so a failure looks the
	 * same as an empty answer from the service.
	 */
	public String getUpdateUrl(){
		
		if(PlayParam.stateId < 0) return "";
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return "";
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return "";
		}

		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.getUpdateUrl();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * The argument is forwarded unchanged, and the remote int result is returned with the
	 * getDeviceId failure values.
	 */
	public int setTencentApkVer(int tencentApkVer){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.setTencentApkVer(tencentApkVer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Uses the same return rules as getDeviceId.
	 */
	public int getClientBuffer(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.getClientBuffer();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Uses the same return rules as getDeviceId.
	 */
	public int getServiceBuffer(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.getServiceBuffer();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Uses the void-call pattern: 0 after the remote call, and -1 on a RemoteException or failed
	 * guards.
	 */
	public int closeServer(){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				PlayParam.iPerson.closeServer();
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * value is passed through unchecked. The result follows the void-call pattern of closeMisc.
	 */
	public int setReverb(int value){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				PlayParam.iPerson.setReverb(value);
		} catch (RemoteException e) {
			e.printStackTrace();
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Starts from 0 rather than -1, so failed guards, a RemoteException and a remote reverb of 0
	 * all return 0.
	 */
	public int getReverb(){
		int value = 0;
		
		if(PlayParam.stateId < 0) return value;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return value;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return value;
		}
		
		
		try {
			if(PlayParam.iPerson != null)
				value = PlayParam.iPerson.getReverb();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public int audioSetPhone(int type){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.audioSetPhone(type);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public int setSoVer(int value){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.setSoVer(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * All four arguments are forwarded unchanged and the remote result is returned. The failure
	 * values are the same as in getDeviceId.
	 */
	public int commonMethodInt(int type, int paramInt1, int paramInt2, String paramString){
		int ret = -1;
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		ret = 0;
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.commonMethodInt(type, paramInt1, paramInt2, paramString);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public String commonMethodStr(int type, int paramInt1, int paramInt2, String paramString){
		// There are two sentinels: ret is returned by the guards, and strRet is returned after the
		// guards have passed.
		String strRet = "-1";
		String ret = "-1";
		
		if(PlayParam.stateId < 0) return ret;
		String packageName = "com.obmelin.karaok";
		if(!isAppInstalled(PlayParam.mContext, packageName)){
			System.out.println("error===packageName..not..find");
			return ret;
		}
		if(PlayParam.mContext == null || PlayParam.conn == null || PlayParam.iPerson == null){
			System.out.println("connect..fail....context=="+PlayParam.mContext+"==conn=="+PlayParam.conn+"==iperson==="+PlayParam.iPerson);
			return ret;
		}
		
		// A RemoteException therefore returns "0", while a failed guard returns "-1", so the two
		// failure kinds give different strings.
		strRet = "0";
		try {
			if(PlayParam.iPerson != null)
				return PlayParam.iPerson.commonMethodStr(type, paramInt1, paramInt2, paramString);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return strRet;
	}
	
	/**
	 * A single-method callback carrying a boolean. PlayParam keeps one of this type in
	 * mConnectionEvent.
	 */
	public interface ConnectionEvent {
		void onReturn(boolean returnValue);
	}
}
