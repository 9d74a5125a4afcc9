/*
 * Holds the static state that DataTransect shares: the caller's context, the binder proxy, the
 * service's stateId and a connect count. Its ServiceConnection stores the proxy, calls audioinit
 * when stateId is negative, and rebinds after a disconnect a limited number of times.
 */
package com.obmelin.karaok.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obmelin.karaok.IMyAidlInterface;

import java.util.List;

public class PlayParam {
	
	public static int firstBind = 0;
	
	/**
	 * Stays -1 until audioinit returns a value. Any negative value makes DataTransect refuse
	 * calls.
	 */
	public static int stateId = -1;
	
	public static Context mContext;
	
	protected static DataTransect.ConnectionEvent mConnectionEvent;
	
	public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        }
        return "";
    }
	
	public static IMyAidlInterface iPerson;
	
	public static ServiceConnection conn = new ServiceConnection() {

		@Override
		public synchronized void onServiceConnected(ComponentName name,
				IBinder service) {
			System.out.println("FCC onServiceConnected");
			iPerson = IMyAidlInterface.Stub.asInterface(service);
			System.out.println(iPerson == null ? "iPerson为空" : "iPerson-ok");
			if(stateId < 0){
				 if(iPerson != null){
					 try {
						String proccessName = getAppProcessName(mContext);
						stateId = iPerson.audioinit(proccessName);
						System.out.println("====init==PlayParam.stateId=="+stateId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				 }
			}
			// Counts every connect, even one where audioinit failed.
			firstBind++;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("FCC onServiceDisconnected");
			// rebind if the service was initialized and has not been bound too often
			if(stateId >= 0 && firstBind<=2){
				new Thread() {
					@Override
			        public void run() {
						Intent intent = new Intent();
						intent.setPackage("com.obmelin.karaok");
						intent.setAction("com.play.aidl.action.PLAY_SERVICE");
						mContext.bindService(intent, conn,
								Context.BIND_AUTO_CREATE);
					}
			    }.start();
			}
			// This is cleared after the check above, so the rebind decision sees the old value.
			// The next connect then runs audioinit again.
			stateId = -1;

		}
	};
	
}
