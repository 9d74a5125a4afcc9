/*
 * Acts on a key code carried in the specialKey extra. Key 130 brings the com.tencent.karaoketv
 * start activity forward unless the checks on running tasks and processes rule it out. When the
 * isAudioDestroy preference is true, the power key closes and destroys the PlayAidlService audio.
 * On ten listed models, the volume keys schedule a delayed message whose handler reads
 * STREAM_MUSIC and passes it to PlayAidlService.audiosetvolume, using the context saved in
 * mContext.
 */
package com.obmelin.karaok.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.obmelin.karaok.Constant;
import com.obmelin.karaok.service.PlayAidlService;
import com.obmelin.karaok.utils.LogHttpUtil;
import com.obmelin.karaok.utils.SharedPreferencesUtils;

import java.util.List;

public class SendHotKeyBroadcast extends BroadcastReceiver {
	protected static final String TAG = "SendHotKeyBroadcast";

	/**
	 * Set on each onReceive and read later by handler, so a delayed message uses the context of
	 * the latest broadcast this instance handled.
	 */
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext=context;
		// The value is 0 when the extra is missing, and 0 matches none of the keys handled below.
		int key = intent.getIntExtra("specialKey", 0);
		Boolean isAudioDestroy =SharedPreferencesUtils.getBooleanParam(context, "isAudioDestroy", false);
		System.out.println("SendHotKeyBroadcast====linmo==guangboo======"+key);
		LogHttpUtil.writeLog("SendHotKeyBroadcast====linmo==guangboo======"+key);
		
		
		if(key==130){
			if(!isApplicationBroughtToBackground(context)){
				// Launches the app unless one of the two settings activities is on top while a
				// com.tencent.karaoketv process runs: that case gives true && true, negated to
				// false, so nothing starts.
				if(!(isApplicationBroughtToBackgroundAudioOnly(context)&&isApplicationBroughtToBackgroundSky(context))){
					context.startActivity(getExtraIntent());
				}
			}
		}
		

		if(isAudioDestroy){
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// 26: 电源键，24/25: 音量加减
			if(key==KeyEvent.KEYCODE_POWER){
				PlayAidlService.audioclose();
				PlayAidlService.audiodestroy();
			}else if(key==KeyEvent.KEYCODE_VOLUME_UP||key==KeyEvent.KEYCODE_VOLUME_DOWN){
				
				// Only ten models, HS_1 to HS_10, take the delayed volume path; on other models
				// the volume keys are ignored here.
				if(TextUtils.equals(Constant.HS_1, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_2, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_3, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_4, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_5, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_6, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_7, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_8, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_9, PlayAidlService.deviceMode_so)
						||TextUtils.equals(Constant.HS_10, PlayAidlService.deviceMode_so)){
					// 当前的媒体音量
					int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					System.out.println("music:volume====" + volume);
					// Defers the push by 1000 ms; handleMessage reads the stream level again at
					// that time instead of reusing the value printed above.
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}

	}
	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates this receiver. It ignores msg.what and always forwards the volume.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 当前的媒体音量
			AudioManager am =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			System.out.println("linmo===music:volume====" + volume);
			PlayAidlService.audiosetvolume(2, volume);
		}
	};
	
	/**
	 * Starts the launcher activity of the given package, or logs and returns when getLaunchIntent
	 * yields null.
	 */
	public static void startAPPFromPackageName(Context context, String packagename) {
        
		Intent mintent = getLaunchIntent(context, packagename);

        if (mintent == null) {

            Log.i(TAG, "APP not found!");
            return;

        }
        context.startActivity(mintent);
    }

    /**
     * PackageManager returns null here when the package is not installed or has no launchable
     * activity.
     */
    public static Intent getLaunchIntent(Context context, String pk_name) {

        PackageManager packageManage = context.getPackageManager();
        return packageManage.getLaunchIntentForPackage(pk_name);
    }
    
    /**
     * Builds an explicit intent for AppStartActivity in com.tencent.karaoketv.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's context
     * rather than an activity.
     */
    private Intent getExtraIntent(){
		Intent myIntent  = new Intent();
		myIntent.setPackage("com.tencent.karaoketv");
		myIntent.setComponent(new ComponentName("com.tencent.karaoketv", "com.tencent.karaoketv.module.splash.ui.AppStartActivity"));
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (myIntent == null) {
			Log.i(TAG, "APP not found!");
		}
		return myIntent;
	}
    
    /**
     * Returns true only when the top activity of the most recent task from getRunningTasks(1)
     * belongs to com.tencent.karaoketv; a null or empty list gives false.
     */
    public boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
        	
        	Log.i(TAG, "topActivity:"+topActivity.flattenToString());
            if (topActivity.getPackageName().equals("com.tencent.karaoketv")) {
            	Log.i(TAG, "com.tencent.karaoketv is topActivity");
                return true;
            }
        }
        Log.i(TAG, "com.tencent.karaoketv not is top" );
        return false;
    }
    
    /**
     * Returns true when any running app process has the name com.tencent.karaoketv.
     */
    public boolean isApplicationBroughtToBackgroundSky(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);   
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
          if (appProcess.processName.equals("com.tencent.karaoketv")) {  
            return true;
          }  
        }
        return false;
    }
    

    /**
     * Returns true when the top activity of the most recent task is AudioOnlyActivity or
     * PictureSoundSetting from the com.tianci.setting packages, and false otherwise.
     */
    public boolean isApplicationBroughtToBackgroundAudioOnly(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
        	
        	Log.i(TAG, "topActivity:"+topActivity.flattenToString());
            if (topActivity.getClassName().equals("com.tianci.setting.picturesoundsetting.AudioOnlyActivity")
            		||topActivity.getClassName().equals("com.tianci.setting.activity.PictureSoundSetting")) {
            	Log.i(TAG, "com.tianci.setting.acitvity is topActivity");
                return true;
            }
        }
        Log.i(TAG, "com.tianci.setting.acitvity" );
        return false;
    }

}
