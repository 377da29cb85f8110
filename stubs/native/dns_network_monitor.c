/*
 * Stand-in for the app's native DNS side that DnsNetworkMonitor reports network changes to (not in
 * this repository): see README. It keeps, per handle, every (type, connected, key) it is sent, one
 * "type|connected|key" line each; tests read that back through DnsNetworkMonitorTest.received.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define MAX_HANDLES 16
#define LOG_SIZE 16384

static struct {
  jlong handle;
  int used;
  char log[LOG_SIZE];
} sinks[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int slot_for(jlong handle, int create) {
  for (int i = 0; i < MAX_HANDLES; i++) {
    if (sinks[i].used && sinks[i].handle == handle) return i;
  }
  if (!create) return -1;
  for (int i = 0; i < MAX_HANDLES; i++) {
    if (!sinks[i].used) {
      sinks[i].used = 1;
      sinks[i].handle = handle;
      sinks[i].log[0] = '\0';
      return i;
    }
  }
  return -1;
}

static void append(char *log, const char *text) {
  size_t used = strlen(log);
  size_t room = LOG_SIZE - 1 - used;
  size_t len = strlen(text);
  if (len > room) len = room;
  memcpy(log + used, text, len);
  log[used + len] = '\0';
}

JNIEXPORT void JNICALL Java_com_io_internalpicker_bridge_DnsNetworkMonitor_emit(
    JNIEnv *env, jclass cls, jlong handle, jstring type, jboolean connected, jstring key) {
  const char *typeText = (*env)->GetStringUTFChars(env, type, NULL);
  const char *keyText = (*env)->GetStringUTFChars(env, key, NULL);
  pthread_mutex_lock(&lock);
  int slot = slot_for(handle, 1);
  if (slot >= 0) {
    append(sinks[slot].log, typeText);
    append(sinks[slot].log, connected ? "|true|" : "|false|");
    append(sinks[slot].log, keyText);
    append(sinks[slot].log, "\n");
  }
  pthread_mutex_unlock(&lock);
  (*env)->ReleaseStringUTFChars(env, type, typeText);
  (*env)->ReleaseStringUTFChars(env, key, keyText);
}

JNIEXPORT jstring JNICALL Java_com_io_internalpicker_bridge_DnsNetworkMonitorTest_received(
    JNIEnv *env, jclass cls, jlong handle) {
  pthread_mutex_lock(&lock);
  int slot = slot_for(handle, 0);
  jstring result = (*env)->NewStringUTF(env, slot >= 0 ? sinks[slot].log : "");
  pthread_mutex_unlock(&lock);
  return result;
}
