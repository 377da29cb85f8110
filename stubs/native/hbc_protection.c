/*
 * Stand-in for the app's native HBC bundle protection (not in this repository). It decodes
 * nothing: the prepared file is the bundle asset unchanged, and releasing a lease removes it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jboolean JNICALL Java_com_file_os_hbc_HbcProtectionNative_isEnabled(JNIEnv *env, jclass cls) {
  return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_file_os_hbc_HbcProtectionNative_prepareEncryptedBundleFile(
    JNIEnv *env, jclass cls, jobject assets, jstring name, jstring dir) {
  static int serial = 0;
  jclass assetClass = (*env)->GetObjectClass(env, assets);
  jmethodID open = (*env)->GetMethodID(env, assetClass, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
  jobject in = (*env)->CallObjectMethod(env, assets, open, name);
  if ((*env)->ExceptionCheck(env)) return NULL;
  jclass inClass = (*env)->GetObjectClass(env, in);
  jbyteArray data = (jbyteArray) (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, inClass, "readAllBytes", "()[B"));
  (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, inClass, "close", "()V"));
  if ((*env)->ExceptionCheck(env)) return NULL;

  const char *dirPath = (*env)->GetStringUTFChars(env, dir, NULL);
  char path[4096];
  snprintf(path, sizeof path, "%s/hbc-bundle-%d.js", dirPath, ++serial);
  (*env)->ReleaseStringUTFChars(env, dir, dirPath);
  FILE *out = fopen(path, "wb");
  if (out == NULL) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "cannot write the prepared bundle");
    return NULL;
  }
  jsize length = (*env)->GetArrayLength(env, data);
  jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
  fwrite(bytes, 1, (size_t) length, out);
  (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
  fclose(out);
  return (*env)->NewStringUTF(env, path);
}

JNIEXPORT void JNICALL Java_com_file_os_hbc_HbcProtectionNative_releaseLease(JNIEnv *env, jclass cls, jstring lease) {
  const char *path = (*env)->GetStringUTFChars(env, lease, NULL);
  remove(path);
  (*env)->ReleaseStringUTFChars(env, lease, path);
}
