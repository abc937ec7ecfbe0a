/* Stand-in for SessionJavaLaunch.dll, the VPN client's JNI library: it keeps the VPN status and prints what it
 * receives, but builds no tunnel and talks to no VPN gateway. On StartVPN and StopVPN it calls back into the page
 * through NativeJNI.NotifyWebJS. */
#include <jni.h>
#include <stdio.h>

static jlong status = 0;

static const char *utf(JNIEnv *env, jstring s)
{
	static char bufs[4][512];
	static int next = 0;
	char *buf = bufs[next++ % 4];
	const char *c;
	if (s == NULL)
		return "null";
	c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, sizeof bufs[0], "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

static const char *status_string(jlong s)
{
	static const char *names[] = { "Disconnected", "Connecting", "Connected" };
	return s >= 0 && s <= 2 ? names[s] : "Unknown";
}

static void notify(JNIEnv *env, jobject self, const char *info)
{
	jclass c = (*env)->GetObjectClass(env, self);
	(*env)->SetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, "strStatus", "Ljava/lang/String;"),
		(*env)->NewStringUTF(env, status_string(status)));
	(*env)->SetStaticObjectField(env, c, (*env)->GetStaticFieldID(env, c, "strInfo", "Ljava/lang/String;"),
		(*env)->NewStringUTF(env, info));
	(*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, c, "NotifyWebJS", "()V"));
}

JNIEXPORT jboolean JNICALL Java_NativeJNI_DLLInitialize(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_NativeJNI_DLLUninitialize(JNIEnv *env, jobject self)
{
	status = 0;
}

JNIEXPORT void JNICALL Java_NativeJNI_DetectSession(JNIEnv *env, jobject self, jstring addr, jint port,
	jstring session, jint browser, jint interval, jint extension)
{
	printf("native DetectSession %s:%d session=%s browser=%d interval=%d extension=%d\n",
		utf(env, addr), port, utf(env, session), browser, interval, extension);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_NativeJNI_UninstallVPN(JNIEnv *env, jobject self)
{
	status = 0;
}

JNIEXPORT void JNICALL Java_NativeJNI_StartVPN(JNIEnv *env, jobject self, jstring addr, jint port,
	jstring session, jstring user, jstring resources, jlong flag)
{
	char info[1100];
	printf("native StartVPN session=%s resources=%s flag=%lld\n", utf(env, session), utf(env, resources), (long long) flag);
	fflush(stdout);
	snprintf(info, sizeof info, "%s@%s:%d", utf(env, user), utf(env, addr), port);
	status = 2;
	notify(env, self, info);
}

JNIEXPORT void JNICALL Java_NativeJNI_StopVPN(JNIEnv *env, jobject self)
{
	status = 0;
	notify(env, self, "");
}

JNIEXPORT jlong JNICALL Java_NativeJNI_GetVPNStatus(JNIEnv *env, jobject self)
{
	return status;
}

JNIEXPORT jstring JNICALL Java_NativeJNI_GetVPNStatusString(JNIEnv *env, jobject self, jint s)
{
	return (*env)->NewStringUTF(env, status_string(s));
}

JNIEXPORT jstring JNICALL Java_NativeJNI_GetUILanguage(JNIEnv *env, jobject self, jstring section, jstring key)
{
	char text[1100];
	snprintf(text, sizeof text, "%s.%s", utf(env, section), utf(env, key));
	return (*env)->NewStringUTF(env, text);
}

JNIEXPORT void JNICALL Java_NativeJNI_BrowserExitNotify(JNIEnv *env, jobject self, jint browser)
{
	printf("native BrowserExitNotify browser=%d\n", browser);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_NativeJNI_SaveFFProxySetting(JNIEnv *env, jobject self, jint browser, jstring setting,
	jstring addr)
{
	printf("native SaveFFProxySetting browser=%d setting=%s for %s\n", browser, utf(env, setting), utf(env, addr));
	fflush(stdout);
}
