// The app's native library: APIClient's native method. The backend's base URL is a setting: the
// environment variable LYRICAL_BACKEND_URL, by default the backend stand-in on this machine.
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_dorvotor_lyricalvideo_network_APIClient_baseUrlFromJNI(JNIEnv *env, jclass clazz) {
    const char *url = getenv("LYRICAL_BACKEND_URL");
    return (*env)->NewStringUTF(env, url != NULL && url[0] != '\0' ? url : "http://127.0.0.1:8089/");
}
