/*
 * Stand-in for the native library libencryUtilsJni (not in the tree): EncryptUtils.getStringFromC()
 * returns the request-signing secret. This is the stand-in server's own secret (the same constant
 * is "signSecret" in stubs/server/seed-v2.json); it decodes nothing.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_ixneto_jiemowen_Utils_EncryptUtils_getStringFromC(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "jmw-standin-sign-7c3e91");
}
