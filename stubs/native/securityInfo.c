/*
 * Stand-in for the app's hidden native library "securityInfo" (SecurityInfo, DoMainInfo), which
 * can't be had here. It holds no hidden value and decodes nothing:
 * - DoMainInfo.getDoMainInfo(index) answers the local server's address, read from the setting
 *   "leyogo.server" (a Java system property, else the environment variable LEYOGO_SERVER);
 * - SecurityInfo.getInfo(index) answers an empty string.
 */
#include <jni.h>
#include <stdlib.h>

static jstring server_address(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
                                                             (*env)->NewStringUTF(env, "leyogo.server"));
    if (value != NULL) {
        return value;
    }
    const char *from_env = getenv("LEYOGO_SERVER");
    return (*env)->NewStringUTF(env, from_env != NULL ? from_env : "");
}

JNIEXPORT jstring JNICALL
Java_cn_pelrino_leyogo_base_utils_DoMainInfo_getDoMainInfo(JNIEnv *env, jclass clazz, jint index) {
    return server_address(env);
}

JNIEXPORT jstring JNICALL
Java_cn_pelrino_leyogo_base_utils_SecurityInfo_getInfo(JNIEnv *env, jclass clazz, jint index) {
    return (*env)->NewStringUTF(env, "");
}
