/*
 * Stand-in for the app's native diagnostics side that receives
 * DiagnosticKitPlatformBridge.completeArchivePresentation (not in this repository): see README.
 * It logs each result it is given.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_rx_viewplayer_bridge_DiagnosticKitPlatformBridge_completeArchivePresentation(
    JNIEnv *env, jclass cls, jlong requestId, jint result) {
  char message[96];
  snprintf(message, sizeof message, "archive presentation %lld completed with %d", (long long) requestId, (int) result);
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "DiagnosticKitNative"), (*env)->NewStringUTF(env, message));
}
