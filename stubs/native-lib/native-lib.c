/*
 * Stand-in for the app's native library "native-lib" (MainActivity.stringFromJNI).
 * The real library holds the server address and keys, hidden from readers; this one holds none.
 * It returns the six <raltenex>-separated values from Java system properties, read at call time:
 *   hyx.qfy_server_url, hyx.qfy_server_key, hyx.key                 (release)
 *   hyx.debug.qfy_server_url, hyx.debug.qfy_server_key, hyx.debug.key (debug; default: the release value)
 * An unset value is empty, so the app reports that it could not initialise.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdio.h>
#include <string.h>

static char *property(JNIEnv *env, const char *name, const char *fallback) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring def = (*env)->NewStringUTF(env, fallback);
    jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key, def);
    const char *utf = (*env)->GetStringUTFChars(env, val, NULL);
    char *copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, val, utf);
    return copy;
}

JNIEXPORT jstring JNICALL
Java_com_dradenor_hyx_MainActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    static const char *names[3] = {"qfy_server_url", "qfy_server_key", "key"};
    char *values[6];
    size_t len = 0;
    char name[64];
    for (int i = 0; i < 3; i++) {
        snprintf(name, sizeof name, "hyx.%s", names[i]);
        values[i] = property(env, name, "");
        snprintf(name, sizeof name, "hyx.debug.%s", names[i]);
        values[i + 3] = property(env, name, values[i]);
    }
    for (int i = 0; i < 6; i++) len += strlen(values[i]) + 10;
    char *out = calloc(len + 1, 1);
    for (int i = 0; i < 6; i++) {
        if (i) strcat(out, "<raltenex>");
        strcat(out, values[i]);
        free(values[i]);
    }
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
