package com.obmelin.karaok;

interface IMyAidlInterface {
	int audioinit(String packname);
	void audiodestroy();
	int openMisc(int openmode, int devid);
	void closeMisc();
	void audionotifystart();
	void audionotifyclose();
	void setMediaVol(int vol);
	void setMiscVol(int vol);
	int getDeviceId();
	int audioGetMediaPosition();
	int audioSetPhone(int state);
	int audioSetPhoneAtt(int headmode);
	int audioGetPhoneNum();
	int audioGetPhonePacklen();
	void setReverb(int value);
	int getReverb();
	int getClientBuffer();
	int getServiceBuffer();
	int getApkVer();
	String getUpdateUrl();
	int setTencentApkVer(int ver);
	int setSoVer(int ver);
	void closeServer();
	int commonMethodInt(int type, int paramInt1, int paramInt2, String paramStr);
	String commonMethodStr(int type, int paramInt1, int paramInt2, String paramStr);
}
