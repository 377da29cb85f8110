/*
 * Stand-in for the app's native (Rust) upload queue behind com.rx.viewplayer.RustUploadQueueBridge
 * (not in this repository): see README. A list of tasks kept in memory and saved to
 * <directory>/queue.tsv after every change; it uploads nothing itself.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <sys/stat.h>

enum { PENDING, UPLOADING, COMPLETED, FAILED };
static const char *STATE_NAMES[] = {"pending", "uploading", "completed", "failed"};

struct task {
  char *id, *type, *payload, *error;
  int state, retries;
  struct task *next;
};

struct queue {
  char *path;
  long long max_bytes;
  int max_retries, paused;
  struct task *head;
};

static char *dup_jstring(JNIEnv *env, jstring value) {
  if (value == NULL) return NULL;
  const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
  char *copy = strdup(chars);
  (*env)->ReleaseStringUTFChars(env, value, chars);
  return copy;
}

static void free_task(struct task *t) {
  free(t->id); free(t->type); free(t->payload); free(t->error); free(t);
}

static void clear_tasks(struct queue *q) {
  while (q->head != NULL) {
    struct task *next = q->head->next;
    free_task(q->head);
    q->head = next;
  }
}

static struct task *find(struct queue *q, const char *id) {
  for (struct task *t = q->head; t != NULL; t = t->next) {
    if (strcmp(t->id, id) == 0) return t;
  }
  return NULL;
}

static void append(struct queue *q, struct task *t) {
  struct task **slot = &q->head;
  while (*slot != NULL) slot = &(*slot)->next;
  t->next = NULL;
  *slot = t;
}

/* Fields are written with tab, newline and backslash escaped, "-" standing for none. */
static void write_field(FILE *out, const char *s) {
  if (s == NULL) { fputs("-", out); return; }
  fputc('=', out);
  for (; *s; s++) {
    if (*s == '\t') fputs("\\t", out);
    else if (*s == '\n') fputs("\\n", out);
    else if (*s == '\\') fputs("\\\\", out);
    else fputc(*s, out);
  }
}

static char *read_field(char **cursor) {
  char *s = *cursor, *end = strchr(s, '\t');
  if (end != NULL) *end = '\0';
  *cursor = end != NULL ? end + 1 : s + strlen(s);
  if (*s != '=') return NULL;
  char *out = malloc(strlen(s)), *o = out;
  for (s++; *s; s++) {
    if (*s == '\\' && s[1] != '\0') {
      s++;
      *o++ = *s == 't' ? '\t' : *s == 'n' ? '\n' : *s;
    } else {
      *o++ = *s;
    }
  }
  *o = '\0';
  return out;
}

static int save(struct queue *q) {
  FILE *out = fopen(q->path, "w");
  if (out == NULL) return 0;
  fprintf(out, "paused\t%d\n", q->paused);
  for (struct task *t = q->head; t != NULL; t = t->next) {
    fprintf(out, "%d\t%d\t", t->state, t->retries);
    write_field(out, t->id); fputc('\t', out);
    write_field(out, t->type); fputc('\t', out);
    write_field(out, t->payload); fputc('\t', out);
    write_field(out, t->error); fputc('\n', out);
  }
  return fclose(out) == 0;
}

static struct queue *Q(jlong handle) { return (struct queue *) (intptr_t) handle; }

JNIEXPORT jlong JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeCreate(
    JNIEnv *env, jobject self, jstring directory, jlong maxQueueBytes, jlong trimWindowSeconds, jint maxRetries) {
  char *dir = dup_jstring(env, directory);
  struct stat st;
  if (dir == NULL || ((mkdir(dir, 0700) != 0) && (stat(dir, &st) != 0 || !S_ISDIR(st.st_mode)))) {
    free(dir);
    return 0;
  }
  struct queue *q = calloc(1, sizeof *q);
  q->path = malloc(strlen(dir) + sizeof "/queue.tsv");
  sprintf(q->path, "%s/queue.tsv", dir);
  free(dir);
  q->max_bytes = maxQueueBytes;
  q->max_retries = maxRetries;
  return (jlong) (intptr_t) q;
}

JNIEXPORT void JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeDestroy(JNIEnv *env, jobject self, jlong handle) {
  clear_tasks(Q(handle));
  free(Q(handle)->path);
  free(Q(handle));
}

JNIEXPORT jboolean JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeLoad(JNIEnv *env, jobject self, jlong handle) {
  struct queue *q = Q(handle);
  FILE *in = fopen(q->path, "r");
  if (in == NULL) return JNI_TRUE;
  clear_tasks(q);
  char *line = NULL;
  size_t capacity = 0;
  ssize_t length;
  while ((length = getline(&line, &capacity, in)) > 0) {
    if (line[length - 1] == '\n') line[length - 1] = '\0';
    if (sscanf(line, "paused\t%d", &q->paused) == 1) continue;
    struct task *t = calloc(1, sizeof *t);
    char *cursor = line;
    t->state = (int) strtol(cursor, &cursor, 10);
    t->retries = (int) strtol(cursor + 1, &cursor, 10);
    cursor++;
    t->id = read_field(&cursor);
    t->type = read_field(&cursor);
    t->payload = read_field(&cursor);
    t->error = read_field(&cursor);
    if (t->id == NULL || t->type == NULL || t->state < PENDING || t->state > FAILED) {
      free_task(t);
      continue;
    }
    append(q, t);
  }
  free(line);
  fclose(in);
  return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeEnqueue(
    JNIEnv *env, jobject self, jlong handle, jstring id, jstring taskType, jstring payloadJson) {
  struct queue *q = Q(handle);
  char *key = dup_jstring(env, id);
  if (find(q, key) == NULL) {
    char *payload = dup_jstring(env, payloadJson);
    long long bytes = payload != NULL ? (long long) strlen(payload) : 0;
    for (struct task *t = q->head; t != NULL; t = t->next) {
      if (t->payload != NULL) bytes += (long long) strlen(t->payload);
    }
    if (bytes > q->max_bytes) {
      free(key); free(payload);
      return NULL;
    }
    struct task *t = calloc(1, sizeof *t);
    t->id = strdup(key);
    t->type = dup_jstring(env, taskType);
    t->payload = payload;
    append(q, t);
    save(q);
  }
  jstring result = (*env)->NewStringUTF(env, key);
  free(key);
  return result;
}

static void json_string(FILE *out, const char *s) {
  if (s == NULL) { fputs("null", out); return; }
  fputc('"', out);
  for (; *s; s++) {
    if (*s == '"' || *s == '\\') fprintf(out, "\\%c", *s);
    else if ((unsigned char) *s < 0x20) fprintf(out, "\\u%04x", *s);
    else fputc(*s, out);
  }
  fputc('"', out);
}

/* Closes out, which sets *text, and hands the text back as a Java string. */
static jstring take_text(JNIEnv *env, char **text, FILE *out) {
  fclose(out);
  jstring result = (*env)->NewStringUTF(env, *text);
  free(*text);
  return result;
}

JNIEXPORT jstring JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeGetReadyTasksJson(JNIEnv *env, jobject self, jlong handle) {
  struct queue *q = Q(handle);
  char *text = NULL;
  size_t size = 0;
  FILE *out = open_memstream(&text, &size);
  const char *separator = "";
  fputc('[', out);
  for (struct task *t = q->head; t != NULL && !q->paused; t = t->next) {
    if (t->state != PENDING) continue;
    fprintf(out, "%s{\"id\":", separator);
    json_string(out, t->id);
    fputs(",\"type\":", out);
    json_string(out, t->type);
    fputs(",\"payload\":", out);
    json_string(out, t->payload);
    fprintf(out, ",\"retries\":%d,\"error\":", t->retries);
    json_string(out, t->error);
    fputc('}', out);
    separator = ",";
  }
  fputc(']', out);
  return take_text(env, &text, out);
}

JNIEXPORT jstring JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeGetStatusJson(JNIEnv *env, jobject self, jlong handle) {
  struct queue *q = Q(handle);
  int counts[4] = {0, 0, 0, 0}, total = 0;
  for (struct task *t = q->head; t != NULL; t = t->next, total++) counts[t->state]++;
  char *text = NULL;
  size_t size = 0;
  FILE *out = open_memstream(&text, &size);
  fprintf(out, "{\"paused\":%s,\"total\":%d", q->paused ? "true" : "false", total);
  for (int i = PENDING; i <= FAILED; i++) fprintf(out, ",\"%s\":%d", STATE_NAMES[i], counts[i]);
  fputc('}', out);
  return take_text(env, &text, out);
}

static jboolean mark(JNIEnv *env, jlong handle, jstring id, int from, int state, jstring error) {
  struct queue *q = Q(handle);
  char *key = dup_jstring(env, id);
  struct task *t = find(q, key);
  free(key);
  if (t == NULL || t->state != from) return JNI_FALSE;
  t->state = state;
  if (state == FAILED) {
    t->retries++;
    free(t->error);
    t->error = dup_jstring(env, error);
  }
  save(q);
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeMarkUploading(JNIEnv *env, jobject self, jlong handle, jstring id) {
  return mark(env, handle, id, PENDING, UPLOADING, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeMarkCompleted(JNIEnv *env, jobject self, jlong handle, jstring id) {
  return mark(env, handle, id, UPLOADING, COMPLETED, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeMarkFailed(JNIEnv *env, jobject self, jlong handle, jstring id, jstring error) {
  return mark(env, handle, id, UPLOADING, FAILED, error);
}

/* Moves each task in state from (and, for failed tasks, with retries left) to state to. */
static jint move_all(jlong handle, int from, int to) {
  struct queue *q = Q(handle);
  jint moved = 0;
  for (struct task *t = q->head; t != NULL; t = t->next) {
    if (t->state == from && (from != FAILED || t->retries <= q->max_retries)) {
      t->state = to;
      moved++;
    }
  }
  if (moved > 0) save(q);
  return moved;
}

JNIEXPORT jint JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeCleanupCompleted(JNIEnv *env, jobject self, jlong handle) {
  struct queue *q = Q(handle);
  jint removed = 0;
  for (struct task **slot = &q->head; *slot != NULL;) {
    if ((*slot)->state == COMPLETED) {
      struct task *done = *slot;
      *slot = done->next;
      free_task(done);
      removed++;
    } else {
      slot = &(*slot)->next;
    }
  }
  if (removed > 0) save(q);
  return removed;
}

JNIEXPORT jint JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeRecoverPending(JNIEnv *env, jobject self, jlong handle) {
  return move_all(handle, UPLOADING, PENDING);
}

JNIEXPORT jint JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeRetryFailed(JNIEnv *env, jobject self, jlong handle) {
  return move_all(handle, FAILED, PENDING);
}

JNIEXPORT void JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativePause(JNIEnv *env, jobject self, jlong handle) {
  Q(handle)->paused = 1;
  save(Q(handle));
}

JNIEXPORT void JNICALL Java_com_rx_viewplayer_RustUploadQueueBridge_nativeResume(JNIEnv *env, jobject self, jlong handle) {
  Q(handle)->paused = 0;
  save(Q(handle));
}
