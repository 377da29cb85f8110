/* Stand-in for the native proxy runtime's browser endpoint query (NativeConfigReader): see README. */
#include <jni.h>

/*
 * The runtime reports the browser proxy it serves as loopback JSON in outJson[0], or an error
 * code in outError[0]. This stand-in runs no proxy runtime, so it serves no endpoint: no JSON and
 * no error.
 */
JNIEXPORT void JNICALL Java_com_torravia_ext_NativeConfigReader_nativeBrowserEndpoint(
    JNIEnv *env, jclass cls, jobjectArray outJson, jintArray outError) {
  jint none = 0;
  (*env)->SetObjectArrayElement(env, outJson, 0, NULL);
  (*env)->SetIntArrayRegion(env, outError, 0, 1, &none);
}
