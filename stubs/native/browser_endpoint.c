/* Stand-in for the native proxy runtime's browser endpoint query (NativeConfigReader): see README. */
#include <jni.h>
#include <stdlib.h>

char *network_runtime_browser_endpoint(void); /* network_runtime.c */

/*
 * The runtime reports the browser proxy it serves as loopback JSON in outJson[0], or an error
 * code in outError[0]. This stand-in reports the in-process engine of network_runtime.c: its
 * endpoint while it runs, else no JSON; never an error.
 */
JNIEXPORT void JNICALL Java_com_torravia_ext_NativeConfigReader_nativeBrowserEndpoint(
    JNIEnv *env, jclass cls, jobjectArray outJson, jintArray outError) {
  jint none = 0;
  char *json = network_runtime_browser_endpoint();
  (*env)->SetObjectArrayElement(env, outJson, 0, json == NULL ? NULL : (*env)->NewStringUTF(env, json));
  (*env)->SetIntArrayRegion(env, outError, 0, 1, &none);
  free(json);
}
