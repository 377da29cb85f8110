/* Stand-in for the native side that hands IAP purchase events to JS (IAPPlatformBridge.nativeOnPurchaseEvent): see README. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/*
 * JS, which would receive each event, is absent: the events wait here in order, the oldest
 * dropped once the queue is full, until a reader in its place takes them.
 */
#define IAP_EVENT_CAPACITY 32

static char *iap_events[IAP_EVENT_CAPACITY];
static int iap_head;
static int iap_count;
static pthread_mutex_t iap_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL Java_com_core_sharedprefssheet_bridge_IAPPlatformBridge_nativeOnPurchaseEvent(
    JNIEnv *env, jclass cls, jstring payload) {
  const char *utf = (*env)->GetStringUTFChars(env, payload, NULL);
  if (utf == NULL) {
    return;
  }
  char *copy = strdup(utf);
  (*env)->ReleaseStringUTFChars(env, payload, utf);
  if (copy == NULL) {
    return;
  }
  pthread_mutex_lock(&iap_lock);
  if (iap_count == IAP_EVENT_CAPACITY) {
    free(iap_events[iap_head]);
    iap_head = (iap_head + 1) % IAP_EVENT_CAPACITY;
    iap_count--;
  }
  iap_events[(iap_head + iap_count) % IAP_EVENT_CAPACITY] = copy;
  iap_count++;
  pthread_mutex_unlock(&iap_lock);
}

/* In place of JS (test code's IAPPurchaseEvents.take): the oldest event not yet taken, or null. */
JNIEXPORT jstring JNICALL Java_com_core_sharedprefssheet_bridge_IAPPurchaseEvents_take(JNIEnv *env, jclass cls) {
  char *event = NULL;
  pthread_mutex_lock(&iap_lock);
  if (iap_count > 0) {
    event = iap_events[iap_head];
    iap_head = (iap_head + 1) % IAP_EVENT_CAPACITY;
    iap_count--;
  }
  pthread_mutex_unlock(&iap_lock);
  if (event == NULL) {
    return NULL;
  }
  jstring result = (*env)->NewStringUTF(env, event);
  free(event);
  return result;
}
