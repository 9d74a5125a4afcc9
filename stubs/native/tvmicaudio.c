/* Stand-in for the device's native audio library libtvmicaudio(.so / _hi.so): the JNI methods of
 * com.obmelin.karaok.service.PlayAidlService, keeping a plain session state and no audio path. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <sys/stat.h>
#include <sys/time.h>

#define FN(name) Java_com_obmelin_karaok_service_PlayAidlService_##name

/* Supported hardware the base config always lists: the mic dongle and the 2.4G receiver whose
 * ids PlayAidlService starts with. */
#define MIC_VID 3190
#define MIC_PID 4644
#define REMOTE_VID 1047
#define REMOTE_PID 49
#define MAX_DEV 32

static int inited;          /* audioinit .. audiodestroy */
static int opened;          /* audioopen .. audioclose */
static int openmode, devid; /* from the last audioopen */
static int notifystatus;    /* 1 start, 2 pause */
static long long starttime; /* ms, when the play position started counting */
static int volume[3] = {100, 100, 100}; /* 0 media, 1 mic, 2 system */
static int reverb;
static int reverbmode;
static int logon;
static int playmode;
static int phonemode, phoneatt;
static int devstate[4];     /* audioupdatedev: 1 mic, 2 2.4G, 3 BLE */
static int lasterror;
static char logpath[1024];
static char basedev[2048];  /* what baseInit and changeDg were given */
static char tvtype[128];

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long)tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void copy_jstring(JNIEnv *env, jstring s, char *buf, size_t len)
{
	buf[0] = 0;
	if (s == NULL)
		return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL)
		return;
	snprintf(buf, len, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

/* Appends one line to the log file audioinit was given, while logSwitch is on. */
static void nlog(const char *fmt, ...)
{
	if (!logon || logpath[0] == 0)
		return;
	char dir[1024];
	snprintf(dir, sizeof dir, "%s", logpath);
	char *slash = strrchr(dir, '/');
	if (slash != NULL && slash != dir) {
		*slash = 0;
		mkdir(dir, 0755);
	}
	FILE *f = fopen(logpath, "a");
	if (f == NULL)
		return;
	va_list ap;
	va_start(ap, fmt);
	fprintf(f, "[tvmicaudio %lld] ", now_ms());
	vfprintf(f, fmt, ap);
	fputc('\n', f);
	va_end(ap);
	fclose(f);
}

static int position(void)
{
	if (!opened || notifystatus != 1)
		return 0;
	return (int)(now_ms() - starttime);
}

JNIEXPORT jint JNICALL FN(logSwitch)(JNIEnv *env, jclass cls, jint onoff)
{
	logon = onoff ? 1 : 0;
	nlog("logSwitch %d", onoff);
	return 0;
}

JNIEXPORT jint JNICALL FN(audioinit)(JNIEnv *env, jclass cls, jstring logfullpath)
{
	copy_jstring(env, logfullpath, logpath, sizeof logpath);
	inited = 1;
	lasterror = 0;
	nlog("audioinit %s", logpath);
	return 0;
}

JNIEXPORT jint JNICALL FN(audiodestroy)(JNIEnv *env, jclass cls)
{
	nlog("audiodestroy");
	inited = 0;
	opened = 0;
	notifystatus = 0;
	devid = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(audioData)(JNIEnv *env, jclass cls, jstring phoneName)
{
	copy_jstring(env, phoneName, tvtype, sizeof tvtype);
	nlog("audioData %s", tvtype);
	/* 0: no vendor audio tweak for this TV */
	return 0;
}

JNIEXPORT jint JNICALL FN(audioopen)(JNIEnv *env, jclass cls, jint mode, jint dev)
{
	nlog("audioopen mode=%d devid=%d", mode, dev);
	if (!inited) {
		lasterror = -3;
		return -1;
	}
	opened = 1;
	openmode = mode;
	devid = dev;
	notifystatus = 0;
	starttime = now_ms();
	return 0;
}

JNIEXPORT jint JNICALL FN(audioclose)(JNIEnv *env, jclass cls)
{
	nlog("audioclose");
	opened = 0;
	notifystatus = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(audioserverclose)(JNIEnv *env, jclass cls)
{
	nlog("audioserverclose");
	opened = 0;
	notifystatus = 0;
	return 0;
}

JNIEXPORT jint JNICALL FN(audionotifystatus)(JNIEnv *env, jclass cls, jint status)
{
	nlog("audionotifystatus %d", status);
	if (status == 1 && notifystatus != 1)
		starttime = now_ms();
	notifystatus = status;
	return 0;
}

/* "position:size:count"; "0:0:0" while nothing plays. */
JNIEXPORT jstring JNICALL FN(getPositionlength)(JNIEnv *env, jclass cls)
{
	char buf[64];
	int pos = position();
	snprintf(buf, sizeof buf, "%d:%d:%d", pos, pos > 0 ? 4 * pos : 0, pos > 0 ? pos / 10 : 0);
	return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL FN(audioGetMediaPosition)(JNIEnv *env, jclass cls)
{
	return position();
}

JNIEXPORT jint JNICALL FN(audiosetvolume)(JNIEnv *env, jclass cls, jint type, jint vol)
{
	nlog("audiosetvolume type=%d vol=%d", type, vol);
	if (type < 0 || type > 2)
		return -1;
	volume[type] = vol;
	return 0;
}

JNIEXPORT jint JNICALL FN(audioSetPhone)(JNIEnv *env, jclass cls, jint mode)
{
	nlog("audioSetPhone %d", mode);
	phonemode = mode;
	return 0;
}

JNIEXPORT jint JNICALL FN(audioSetPhoneAtt)(JNIEnv *env, jclass cls, jint headmode)
{
	nlog("audioSetPhoneAtt %d", headmode);
	phoneatt = headmode;
	return 0;
}

/* One phone while phone mode is on and the session is open as phone (devid 256). */
JNIEXPORT jint JNICALL FN(audioGetPhoneNum)(JNIEnv *env, jclass cls)
{
	return (phonemode && opened && devid == 256) ? 1 : 0;
}

JNIEXPORT jint JNICALL FN(audioGetPhonePacklen)(JNIEnv *env, jclass cls)
{
	return (phonemode && opened && devid == 256) ? 256 : 0;
}

JNIEXPORT jint JNICALL FN(getdevid)(JNIEnv *env, jclass cls)
{
	return devid;
}

JNIEXPORT jint JNICALL FN(audioplaymode)(JNIEnv *env, jclass cls, jint mode)
{
	nlog("audioplaymode %d", mode);
	playmode = mode;
	return 0;
}

JNIEXPORT jint JNICALL FN(serialInit)(JNIEnv *env, jclass cls, jstring websocketip)
{
	return 0;
}

JNIEXPORT void JNICALL FN(setReverb)(JNIEnv *env, jclass cls, jint value)
{
	nlog("setReverb %d", value);
	reverb = value;
}

JNIEXPORT jint JNICALL FN(getReverb)(JNIEnv *env, jclass cls)
{
	return reverb;
}

JNIEXPORT jint JNICALL FN(setReverBmode)(JNIEnv *env, jclass cls, jint mode)
{
	reverbmode = mode;
	return 0;
}

JNIEXPORT jint JNICALL FN(changeDg)(JNIEnv *env, jclass cls, jstring strDg, jint type)
{
	char buf[256];
	copy_jstring(env, strDg, buf, sizeof buf);
	nlog("changeDg %s %d", buf, type);
	return 0;
}

JNIEXPORT jint JNICALL FN(IsMicDongle)(JNIEnv *env, jclass cls)
{
	return devstate[1];
}

JNIEXPORT jint JNICALL FN(deleteMicInfo)(JNIEnv *env, jclass cls, jstring ip, jint mode)
{
	return 0;
}

JNIEXPORT jint JNICALL FN(audioupdatedev)(JNIEnv *env, jclass cls, jint dev, jint key)
{
	nlog("audioupdatedev %d %d", dev, key);
	if (dev < 1 || dev > 3)
		return -1;
	devstate[dev] = key ? 1 : 0;
	return 0;
}

JNIEXPORT void JNICALL FN(EnumDevices)(JNIEnv *env, jclass cls)
{
	nlog("EnumDevices");
}

/* "vid/pid" in decimal -> a device name; "" when the argument is no "vid/pid". */
JNIEXPORT jstring JNICALL FN(GetProductName)(JNIEnv *env, jclass cls, jstring name)
{
	char in[128], out[160];
	int vid, pid;
	copy_jstring(env, name, in, sizeof in);
	if (sscanf(in, "%d/%d", &vid, &pid) != 2)
		out[0] = 0;
	else
		snprintf(out, sizeof out, "USB Audio %04x:%04x", vid, pid);
	return (*env)->NewStringUTF(env, out);
}

/* n random bytes as exactly 2n lowercase hex digits. */
JNIEXPORT jstring JNICALL FN(getRandom)(JNIEnv *env, jclass cls, jint n)
{
	static int seeded;
	char buf[2 * 256 + 1];
	int i;
	if (!seeded) {
		srand((unsigned)(now_ms() ^ getpid()));
		seeded = 1;
	}
	if (n < 0)
		n = 0;
	if (n > 256)
		n = 256;
	for (i = 0; i < n; i++)
		snprintf(buf + 2 * i, 3, "%02x", rand() & 0xff);
	buf[2 * n] = 0;
	return (*env)->NewStringUTF(env, buf);
}

/* Auth code for a message: the 32-bit FNV-1a hash of its UTF-8 bytes as 8 uppercase hex digits
 * (null counts as ""). */
JNIEXPORT jstring JNICALL FN(getCode)(JNIEnv *env, jclass cls, jstring inputMsg)
{
	char in[4096], out[16];
	unsigned int h = 2166136261u;
	const unsigned char *p;
	copy_jstring(env, inputMsg, in, sizeof in);
	for (p = (const unsigned char *)in; *p; p++) {
		h ^= *p;
		h *= 16777619u;
	}
	snprintf(out, sizeof out, "%08X", h);
	return (*env)->NewStringUTF(env, out);
}

/* "code:text" of the last failure, "0:ok" when there was none. */
JNIEXPORT jstring JNICALL FN(getErrorCodeInfo)(JNIEnv *env, jclass cls)
{
	char buf[128];
	const char *text = "ok";
	if (lasterror == -2)
		text = "base data write failed";
	else if (lasterror == -3)
		text = "audio not initialized";
	snprintf(buf, sizeof buf, "%d:%s", lasterror, text);
	return (*env)->NewStringUTF(env, buf);
}

/* Constant.ui_filePath, read through the caller's class loader. */
static int ui_file_path(JNIEnv *env, char *buf, size_t len)
{
	jclass c = (*env)->FindClass(env, "com/obmelin/karaok/Constant");
	if (c == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	jfieldID f = (*env)->GetStaticFieldID(env, c, "ui_filePath", "Ljava/lang/String;");
	if (f == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	jstring s = (jstring)(*env)->GetStaticObjectField(env, c, f);
	if (s == NULL)
		return -1;
	copy_jstring(env, s, buf, len);
	return 0;
}

/* Writes <ui_filePath>/basedata.txt from the attached devices "vid,pid;vid,pid;..." ("nousb" for
 * none). The mic list holds the known dongle and every other given pair (model "3", new dongle);
 * the remote list holds the 2.4G receiver. */
JNIEXPORT jint JNICALL FN(baseInit)(JNIEnv *env, jclass cls, jstring sn, jint maxCount, jstring type)
{
	char dir[1024], path[1100];
	int mic[MAX_DEV][2], nmic = 0, n = 0, i, vid, pid;
	const char *p;
	FILE *f;

	copy_jstring(env, sn, basedev, sizeof basedev);
	copy_jstring(env, type, tvtype, sizeof tvtype);
	nlog("baseInit %s %d %s", basedev, maxCount, tvtype);

	mic[nmic][0] = MIC_VID;
	mic[nmic][1] = MIC_PID;
	nmic++;
	for (p = basedev; n < maxCount && nmic < MAX_DEV && sscanf(p, "%d,%d", &vid, &pid) == 2; n++) {
		int known = (vid == REMOTE_VID && pid == REMOTE_PID);
		for (i = 0; i < nmic; i++)
			if (mic[i][0] == vid && mic[i][1] == pid)
				known = 1;
		if (!known) {
			mic[nmic][0] = vid;
			mic[nmic][1] = pid;
			nmic++;
		}
		p = strchr(p, ';');
		if (p == NULL)
			break;
		p++;
	}

	if (ui_file_path(env, dir, sizeof dir) != 0) {
		lasterror = -2;
		return -2;
	}
	mkdir(dir, 0755);
	snprintf(path, sizeof path, "%s/basedata.txt", dir);
	f = fopen(path, "w");
	if (f == NULL) {
		lasterror = -2;
		return -2;
	}
	fprintf(f, "{\"bleName\":\"tvmic-remote\",\"clientBuffer\":1024,\"serviceBuffer\":2048,"
			"\"remoteVid\":%d,\"remotePid\":%d,\"deviceType\":\"%s\",\"mic\":[",
			REMOTE_VID, REMOTE_PID, tvtype);
	for (i = 0; i < nmic; i++)
		fprintf(f, "%s{\"vid\":%d,\"pid\":%d,\"model\":\"3\"}", i ? "," : "", mic[i][0], mic[i][1]);
	fprintf(f, "],\"remote\":[{\"vid\":%d,\"pid\":%d}]}", REMOTE_VID, REMOTE_PID);
	fclose(f);
	return 0;
}
