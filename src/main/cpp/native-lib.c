// The app's native library: APIClient's native methods. The backend's base URL is a setting: the
// environment variable LYRICAL_BACKEND_URL, by default the backend stand-in on this machine.
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value != NULL && value[0] != '\0' ? value : fallback);
}

JNIEXPORT jstring JNICALL
Java_com_dorvotor_lyricalvideo_network_APIClient_baseUrlFromJNI(JNIEnv *env, jclass clazz) {
    return setting(env, "LYRICAL_BACKEND_URL", "http://127.0.0.1:8089/");
}

JNIEXPORT jstring JNICALL
Java_com_dorvotor_lyricalvideo_network_APIClient_API_1KEY_1AI_1GENERATE(JNIEnv *env, jclass clazz) {
    return setting(env, "LYRICAL_AI_API_KEY", "");
}
