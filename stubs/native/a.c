/* Stand-in for util/A's native library "a" (the signature check): nativeCheck always answers "not valid". */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_renlavex_txtreader_util_A_nativeCheck(JNIEnv *env, jclass clazz, jobject context)
{
	return JNI_FALSE;
}
