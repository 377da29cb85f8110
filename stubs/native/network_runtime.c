/*
 * Stand-in for the app's native proxy/VPN engine behind NetworkRuntime (com.file.async.internalstyle),
 * which is not in this repository: see README. It moves no traffic. It keeps the engine's state in
 * memory: the in-process instance and its config, the runtimes by handle, the session bypass
 * targets, the ACL updater instances, the traffic counters and the last error. Each call returns
 * "" on success, or an error message with its code in outError[0].
 */
#include <jni.h>
#include <ctype.h>
#include <errno.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_file_async_internalstyle_##name

enum { E_OK, E_ARGUMENT, E_CONFIG, E_NOT_RUNNING, E_RUNNING, E_NOT_FOUND, E_IO, E_LIMIT };
static const char *const ERROR_NAMES[] = {
  "", "INVALID_ARGUMENT", "INVALID_CONFIG", "NOT_RUNNING", "ALREADY_RUNNING", "NOT_FOUND", "IO_ERROR", "LIMIT_REACHED",
};

#define MAX_RUNTIMES 64
#define MAX_ACL 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct {
  int running;
  int tun_fd;
  char *config;
  unsigned long long instance;
  unsigned long long serial;
  int reloads;
  char *acl_identity;
} engine = {0, -1, NULL, 0, 0, 0, NULL};

static struct {
  jlong handle;
  char *config;
} runtimes[MAX_RUNTIMES];

static struct {
  char hex[65];
  int used;
  int cancelled;
} acl[MAX_ACL];

static char **targets;
static int target_count;
static unsigned long long upload_bytes, download_bytes;
static int socket_protect;
static jclass protect_class;
static char last_error[512];
static int last_code;

/* ---- helpers ---- */

static char *copy_bytes(JNIEnv *env, jbyteArray data) {
  jsize length = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
  char *text = calloc((size_t) length + 1, 1);
  if (length > 0) (*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) text);
  return text;
}

static jstring ok(JNIEnv *env, jintArray outError) {
  jint code = E_OK;
  if (outError != NULL) (*env)->SetIntArrayRegion(env, outError, 0, 1, &code);
  return (*env)->NewStringUTF(env, "");
}

/* Records the error as the last one, with the lock held, and returns its message. */
static jstring fail(JNIEnv *env, jintArray outError, int code, const char *format, ...) {
  va_list args;
  va_start(args, format);
  vsnprintf(last_error, sizeof last_error, format, args);
  va_end(args);
  last_code = code;
  jint value = code;
  if (outError != NULL) (*env)->SetIntArrayRegion(env, outError, 0, 1, &value);
  return (*env)->NewStringUTF(env, last_error);
}

static void set_out(JNIEnv *env, jobjectArray out, const char *value) {
  (*env)->SetObjectArrayElement(env, out, 0, value == NULL ? NULL : (*env)->NewStringUTF(env, value));
}

static void append(char **buffer, size_t *length, const char *format, ...) {
  va_list args;
  va_start(args, format);
  int needed = vsnprintf(NULL, 0, format, args);
  va_end(args);
  *buffer = realloc(*buffer, *length + (size_t) needed + 1);
  va_start(args, format);
  vsnprintf(*buffer + *length, (size_t) needed + 1, format, args);
  va_end(args);
  *length += (size_t) needed;
}

static void append_json_string(char **buffer, size_t *length, const char *value) {
  append(buffer, length, "\"");
  for (const unsigned char *c = (const unsigned char *) value; *c; c++) {
    if (*c == '"' || *c == '\\') append(buffer, length, "\\%c", *c);
    else if (*c < 0x20) append(buffer, length, "\\u%04x", *c);
    else append(buffer, length, "%c", *c);
  }
  append(buffer, length, "\"");
}

/* The trimmed value of "key:" in the config, at the top level (section NULL) or one level inside "section:". */
static int config_value(const char *config, const char *section, const char *key, char *out, size_t size) {
  int inside = section == NULL;
  size_t key_length = strlen(key);
  for (const char *line = config; line != NULL && *line; line = strchr(line, '\n') ? strchr(line, '\n') + 1 : NULL) {
    const char *end = strchr(line, '\n');
    size_t length = end ? (size_t) (end - line) : strlen(line);
    const char *start = line;
    while (start < line + length && *start == ' ') start++;
    if (start == line + length || *start == '#') continue;
    int indented = start > line;
    if (!indented) {
      if (section != NULL) {
        inside = strncmp(start, section, strlen(section)) == 0 && start[strlen(section)] == ':';
        continue;
      }
    } else if (section == NULL || !inside) {
      continue;
    }
    if (strncmp(start, key, key_length) != 0 || start[key_length] != ':') continue;
    const char *value = start + key_length + 1;
    const char *stop = line + length;
    const char *comment = memchr(value, '#', (size_t) (stop - value));
    if (comment != NULL) stop = comment;
    while (value < stop && isspace((unsigned char) *value)) value++;
    while (stop > value && isspace((unsigned char) stop[-1])) stop--;
    if (stop - value >= 2 && (*value == '"' || *value == '\'') && stop[-1] == *value) value++, stop--;
    snprintf(out, size, "%.*s", (int) (stop - value), value);
    return 1;
  }
  return 0;
}

/* A config the engine can read: YAML with at least one top-level key and no tab in its indentation. */
static const char *config_problem(const char *config, char *message, size_t size) {
  int keys = 0, number = 0;
  for (const char *line = config; line != NULL && *line; line = strchr(line, '\n') ? strchr(line, '\n') + 1 : NULL) {
    number++;
    const char *c = line;
    while (*c == ' ') c++;
    if (*c == '\t') {
      snprintf(message, size, "tab in the indentation of line %d", number);
      return message;
    }
    if (c == line && (isalnum((unsigned char) *c) || *c == '_')) {
      while (isalnum((unsigned char) *c) || *c == '_' || *c == '-' || *c == '.') c++;
      if (*c == ':') keys++;
    }
  }
  if (keys == 0) {
    snprintf(message, size, "the config has no top-level key");
    return message;
  }
  return NULL;
}

static int is_true(const char *value) {
  return strcmp(value, "true") == 0 || strcmp(value, "yes") == 0 || strcmp(value, "on") == 0;
}

/* The VPN configuration a config's tun section describes, as JSON; NULL with a message if it has none. */
static char *compile_vpn(const char *config, char *message, size_t size) {
  char address[128], mtu[32], dns[128], value[32];
  if (!config_value(config, "tun", "address", address, sizeof address) || strchr(address, '/') == NULL) {
    snprintf(message, size, "the config's tun section has no address/prefix");
    return NULL;
  }
  int ipv6 = config_value(config, NULL, "ipv6", value, sizeof value) && is_true(value);
  char *json = NULL;
  size_t length = 0;
  append(&json, &length, "{\"address\":");
  append_json_string(&json, &length, address);
  if (config_value(config, "tun", "mtu", mtu, sizeof mtu)) append(&json, &length, ",\"mtu\":%d", atoi(mtu));
  append(&json, &length, ",\"routes\":[\"0.0.0.0/0\"%s]", ipv6 ? ",\"::/0\"" : "");
  if (config_value(config, "tun", "dns", dns, sizeof dns)) {
    append(&json, &length, ",\"dns\":[");
    append_json_string(&json, &length, dns);
    append(&json, &length, "]");
  }
  append(&json, &length, ",\"ipv6\":%s}", ipv6 ? "true" : "false");
  return json;
}

static int find_runtime(jlong handle) {
  for (int i = 0; i < MAX_RUNTIMES; i++) {
    if (runtimes[i].handle == handle && handle != 0) return i;
  }
  return -1;
}

static int find_acl(const char *hex) {
  for (int i = 0; i < MAX_ACL; i++) {
    if (acl[i].used && strcmp(acl[i].hex, hex) == 0) return i;
  }
  return -1;
}

static int has_target(const char *target) {
  for (int i = 0; i < target_count; i++) {
    if (strcmp(targets[i], target) == 0) return 1;
  }
  return 0;
}

/* Reads one JSON string at *p into out (UTF-8); returns 0 if it is not one. */
static int parse_json_string(const char **p, char *out, size_t size) {
  const char *c = *p;
  size_t n = 0;
  if (*c++ != '"') return 0;
  while (*c && *c != '"') {
    unsigned code = (unsigned char) *c++;
    if (code == '\\') {
      char escape = *c++;
      switch (escape) {
        case 'b': code = '\b'; break;
        case 'f': code = '\f'; break;
        case 'n': code = '\n'; break;
        case 'r': code = '\r'; break;
        case 't': code = '\t'; break;
        case 'u':
          if (sscanf(c, "%4x", &code) != 1) return 0;
          c += 4;
          break;
        case '"': case '\\': case '/': code = (unsigned char) escape; break;
        default: return 0;
      }
    }
    char bytes[3];
    int count = 1;
    if (code < 0x80) bytes[0] = (char) code;
    else if (code < 0x800) bytes[0] = (char) (0xC0 | code >> 6), bytes[1] = (char) (0x80 | (code & 0x3F)), count = 2;
    else bytes[0] = (char) (0xE0 | code >> 12), bytes[1] = (char) (0x80 | ((code >> 6) & 0x3F)), bytes[2] = (char) (0x80 | (code & 0x3F)), count = 3;
    if (n + (size_t) count >= size) return 0;
    memcpy(out + n, bytes, (size_t) count);
    n += (size_t) count;
  }
  if (*c != '"') return 0;
  out[n] = 0;
  *p = c + 1;
  return 1;
}

static void skip_space(const char **p) {
  while (isspace((unsigned char) **p)) (*p)++;
}

/* The host of a URL, or the text itself when it has no scheme. */
static void url_host(const char *url, char *out, size_t size) {
  const char *start = strstr(url, "://");
  start = start ? start + 3 : url;
  size_t length = strcspn(start, ":/?#");
  snprintf(out, size, "%.*s", (int) length, start);
}

/* ---- lifecycle ---- */

JNIEXPORT void FN(nativeRegisterNatives)(JNIEnv *env, jclass cls) {
  pthread_mutex_lock(&lock);
  last_error[0] = 0;
  last_code = E_OK;
  pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring FN(nativeErrorCodeName)(JNIEnv *env, jclass cls, jint code) {
  int known = code >= 0 && code < (jint) (sizeof ERROR_NAMES / sizeof ERROR_NAMES[0]);
  return (*env)->NewStringUTF(env, known ? ERROR_NAMES[code] : "");
}

static jstring start_engine(JNIEnv *env, jbyteArray configYaml, int tunFd, jintArray outError) {
  char *config = copy_bytes(env, configYaml);
  char message[256];
  jstring result;
  pthread_mutex_lock(&lock);
  if (engine.running) {
    result = fail(env, outError, E_RUNNING, "the engine is already running");
  } else if (config_problem(config, message, sizeof message)) {
    result = fail(env, outError, E_CONFIG, "%s", message);
  } else {
    engine.running = 1;
    engine.tun_fd = tunFd;
    free(engine.config);
    engine.config = config;
    config = NULL;
    engine.instance = ++engine.serial;
    engine.reloads = 0;
    upload_bytes = download_bytes = 0;
    result = ok(env, outError);
  }
  pthread_mutex_unlock(&lock);
  free(config);
  return result;
}

JNIEXPORT jstring FN(nativeStartYaml)(JNIEnv *env, jclass cls, jbyteArray configYaml, jbyteArray outputDirectory, jintArray outError) {
  return start_engine(env, configYaml, -1, outError);
}

JNIEXPORT jstring FN(nativeStartTunFdYaml)(JNIEnv *env, jclass cls, jbyteArray configYaml, jint tunFd, jbyteArray outputDirectory, jintArray outError) {
  if (tunFd < 0) {
    pthread_mutex_lock(&lock);
    jstring result = fail(env, outError, E_ARGUMENT, "no TUN file descriptor");
    pthread_mutex_unlock(&lock);
    return result;
  }
  return start_engine(env, configYaml, tunFd, outError);
}

static jstring reload_engine(JNIEnv *env, jbyteArray configYaml, jbyteArray identity, jintArray outError) {
  char *config = copy_bytes(env, configYaml);
  char *expected = identity == NULL ? NULL : copy_bytes(env, identity);
  char message[256];
  jstring result;
  pthread_mutex_lock(&lock);
  if (!engine.running) {
    result = fail(env, outError, E_NOT_RUNNING, "the engine is not running");
  } else if (config_problem(config, message, sizeof message)) {
    result = fail(env, outError, E_CONFIG, "%s", message);
  } else {
    free(engine.config);
    engine.config = config;
    config = NULL;
    if (expected != NULL && *expected) {
      free(engine.acl_identity);
      engine.acl_identity = expected;
      expected = NULL;
    }
    engine.reloads++;
    result = ok(env, outError);
  }
  pthread_mutex_unlock(&lock);
  free(config);
  free(expected);
  return result;
}

JNIEXPORT jstring FN(nativeReload)(JNIEnv *env, jclass cls, jbyteArray configPath, jbyteArray expectedIdentity, jintArray outError) {
  return reload_engine(env, configPath, expectedIdentity, outError);
}

JNIEXPORT jstring FN(nativeStop)(JNIEnv *env, jclass cls, jintArray outError) {
  jstring result;
  pthread_mutex_lock(&lock);
  if (!engine.running) {
    result = fail(env, outError, E_NOT_RUNNING, "the engine is not running");
  } else {
    engine.running = 0;
    engine.tun_fd = -1;
    free(engine.config);
    engine.config = NULL;
    free(engine.acl_identity);
    engine.acl_identity = NULL;
    result = ok(env, outError);
  }
  pthread_mutex_unlock(&lock);
  return result;
}

JNIEXPORT jstring FN(nativeIsRunning)(JNIEnv *env, jclass cls, jintArray running, jintArray outError) {
  pthread_mutex_lock(&lock);
  jint value = engine.running;
  pthread_mutex_unlock(&lock);
  (*env)->SetIntArrayRegion(env, running, 0, 1, &value);
  return ok(env, outError);
}

JNIEXPORT jstring FN(nativePrimaryInstanceId)(JNIEnv *env, jclass cls) {
  char id[17] = "";
  pthread_mutex_lock(&lock);
  if (engine.running) snprintf(id, sizeof id, "%016llx", engine.instance);
  pthread_mutex_unlock(&lock);
  return (*env)->NewStringUTF(env, id);
}

JNIEXPORT jstring FN(nativeRuntimeStatus)(JNIEnv *env, jclass cls, jobjectArray outJson, jintArray outError) {
  char *json = NULL;
  size_t length = 0;
  int count = 0;
  pthread_mutex_lock(&lock);
  for (int i = 0; i < MAX_RUNTIMES; i++) count += runtimes[i].handle != 0;
  append(&json, &length, "{\"running\":%s,\"mode\":\"%s\",\"instanceId\":\"", engine.running ? "true" : "false",
      !engine.running ? "none" : engine.tun_fd >= 0 ? "tun" : "proxy");
  if (engine.running) append(&json, &length, "%016llx", engine.instance);
  append(&json, &length, "\",\"reloads\":%d,\"runtimes\":%d,\"socketProtect\":%s,\"aclIdentity\":", engine.reloads, count,
      socket_protect ? "true" : "false");
  if (engine.acl_identity != NULL) append_json_string(&json, &length, engine.acl_identity);
  else append(&json, &length, "null");
  append(&json, &length, "}");
  pthread_mutex_unlock(&lock);
  set_out(env, outJson, json);
  free(json);
  return ok(env, outError);
}

JNIEXPORT jstring FN(nativeLastError)(JNIEnv *env, jclass cls, jobjectArray outError, jintArray outCode) {
  pthread_mutex_lock(&lock);
  set_out(env, outError, last_error[0] ? last_error : NULL);
  jint code = last_code;
  pthread_mutex_unlock(&lock);
  (*env)->SetIntArrayRegion(env, outCode, 0, 1, &code);
  return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void FN(nativeSetSocketProtect)(JNIEnv *env, jclass cls, jboolean enabled, jclass serviceClass) {
  pthread_mutex_lock(&lock);
  if (protect_class != NULL) (*env)->DeleteGlobalRef(env, protect_class);
  protect_class = enabled && serviceClass != NULL ? (*env)->NewGlobalRef(env, serviceClass) : NULL;
  socket_protect = protect_class != NULL;
  pthread_mutex_unlock(&lock);
}

/* ---- configs ---- */

JNIEXPORT jstring FN(nativeValidateConfig)(JNIEnv *env, jclass cls, jbyteArray configYaml, jintArray outError) {
  char *config = copy_bytes(env, configYaml);
  char message[256];
  pthread_mutex_lock(&lock);
  jstring result = config_problem(config, message, sizeof message) ? fail(env, outError, E_CONFIG, "%s", message) : ok(env, outError);
  pthread_mutex_unlock(&lock);
  free(config);
  return result;
}

JNIEXPORT jstring FN(nativeValidateTunFdYaml)(JNIEnv *env, jclass cls, jbyteArray configYaml, jint tunFd, jintArray outError) {
  char *config = copy_bytes(env, configYaml);
  char message[256];
  char *compiled = NULL;
  jstring result;
  pthread_mutex_lock(&lock);
  if (tunFd < 0) result = fail(env, outError, E_ARGUMENT, "no TUN file descriptor");
  else if (config_problem(config, message, sizeof message)) result = fail(env, outError, E_CONFIG, "%s", message);
  else if ((compiled = compile_vpn(config, message, sizeof message)) == NULL) result = fail(env, outError, E_CONFIG, "%s", message);
  else result = ok(env, outError);
  pthread_mutex_unlock(&lock);
  free(compiled);
  free(config);
  return result;
}

JNIEXPORT jstring FN(nativeCompileVpnConfiguration)(JNIEnv *env, jclass cls, jbyteArray configYaml, jobjectArray outConfig, jintArray outError) {
  char *config = copy_bytes(env, configYaml);
  char message[256];
  char *compiled = NULL;
  jstring result;
  pthread_mutex_lock(&lock);
  if (config_problem(config, message, sizeof message)) result = fail(env, outError, E_CONFIG, "%s", message);
  else if ((compiled = compile_vpn(config, message, sizeof message)) == NULL) result = fail(env, outError, E_CONFIG, "%s", message);
  else result = ok(env, outError);
  pthread_mutex_unlock(&lock);
  set_out(env, outConfig, compiled);
  free(compiled);
  free(config);
  return result;
}

JNIEXPORT jstring FN(nativeSanitizeAclFile)(JNIEnv *env, jclass cls, jbyteArray inputPath, jbyteArray destinationPath, jobjectArray outPath, jintArray outError) {
  char *input = copy_bytes(env, inputPath);
  char *destination = copy_bytes(env, destinationPath);
  char line[4096];
  jstring result;
  pthread_mutex_lock(&lock);
  FILE *in = fopen(input, "r");
  FILE *out = in == NULL ? NULL : fopen(destination, "w");
  if (in == NULL || out == NULL) {
    result = fail(env, outError, E_IO, "cannot open %s: %s", in == NULL ? input : destination, strerror(errno));
  } else {
    /* Keeps each rule trimmed, one a line; drops blank lines and comments. */
    while (fgets(line, sizeof line, in) != NULL) {
      char *start = line, *end = line + strlen(line);
      while (isspace((unsigned char) *start)) start++;
      while (end > start && isspace((unsigned char) end[-1])) end--;
      if (end == start || *start == '#' || *start == ';') continue;
      fprintf(out, "%.*s\n", (int) (end - start), start);
    }
    result = ok(env, outError);
  }
  if (out != NULL && fclose(out) != 0) result = fail(env, outError, E_IO, "cannot write %s", destination);
  if (in != NULL) fclose(in);
  pthread_mutex_unlock(&lock);
  set_out(env, outPath, (*env)->GetStringUTFLength(env, result) == 0 ? destination : NULL);
  free(input);
  free(destination);
  return result;
}

/* ---- runtimes ---- */

JNIEXPORT jstring FN(nativeStartRuntime)(JNIEnv *env, jclass cls, jbyteArray configYaml, jbyteArray outputDirectory, jlongArray outHandle, jintArray outError) {
  static unsigned long long serial = 0;
  char *config = copy_bytes(env, configYaml);
  char message[256];
  jstring result;
  pthread_mutex_lock(&lock);
  int slot = -1;
  for (int i = 0; i < MAX_RUNTIMES && slot < 0; i++) if (runtimes[i].handle == 0) slot = i;
  if (config_problem(config, message, sizeof message)) {
    result = fail(env, outError, E_CONFIG, "%s", message);
  } else if (slot < 0) {
    result = fail(env, outError, E_LIMIT, "%d runtimes are running already", MAX_RUNTIMES);
  } else {
    /* An odd multiplier keeps every handle non-zero and spreads them over the whole unsigned range. */
    jlong handle = (jlong) (++serial * 0x9E3779B97F4A7C15ULL);
    runtimes[slot].handle = handle;
    runtimes[slot].config = config;
    config = NULL;
    (*env)->SetLongArrayRegion(env, outHandle, 0, 1, &handle);
    result = ok(env, outError);
  }
  pthread_mutex_unlock(&lock);
  free(config);
  return result;
}

JNIEXPORT jstring FN(nativeReloadRuntime)(JNIEnv *env, jclass cls, jlong handle, jbyteArray configYaml, jintArray outError) {
  char *config = copy_bytes(env, configYaml);
  char message[256];
  jstring result;
  pthread_mutex_lock(&lock);
  int slot = find_runtime(handle);
  if (slot < 0) {
    result = fail(env, outError, E_NOT_FOUND, "no runtime %llu", (unsigned long long) handle);
  } else if (config_problem(config, message, sizeof message)) {
    result = fail(env, outError, E_CONFIG, "%s", message);
  } else {
    free(runtimes[slot].config);
    runtimes[slot].config = config;
    config = NULL;
    result = ok(env, outError);
  }
  pthread_mutex_unlock(&lock);
  free(config);
  return result;
}

JNIEXPORT jstring FN(nativeStopRuntime)(JNIEnv *env, jclass cls, jlong handle, jintArray outError) {
  jstring result;
  pthread_mutex_lock(&lock);
  int slot = find_runtime(handle);
  if (slot < 0) {
    result = fail(env, outError, E_NOT_FOUND, "no runtime %llu", (unsigned long long) handle);
  } else {
    free(runtimes[slot].config);
    runtimes[slot].config = NULL;
    runtimes[slot].handle = 0;
    result = ok(env, outError);
  }
  pthread_mutex_unlock(&lock);
  return result;
}

JNIEXPORT jstring FN(nativeIsRuntimeRunning)(JNIEnv *env, jclass cls, jlong handle, jintArray running, jintArray outError) {
  pthread_mutex_lock(&lock);
  jint value = find_runtime(handle) >= 0;
  pthread_mutex_unlock(&lock);
  (*env)->SetIntArrayRegion(env, running, 0, 1, &value);
  return ok(env, outError);
}

/* ---- proxies and bypass targets ---- */

static int proxy_port(char *port, size_t size) {
  return engine.config != NULL
      && (config_value(engine.config, NULL, "mixed-port", port, size) || config_value(engine.config, NULL, "port", port, size))
      && atoi(port) > 0;
}

/*
 * The in-process engine's browser endpoint as loopback JSON, for browser_endpoint.c: its instance
 * is the session, its reload count the config revision. NULL while none runs or its config sets no port.
 */
char *network_runtime_browser_endpoint(void) {
  char port[32], *json = NULL;
  size_t length = 0;
  pthread_mutex_lock(&lock);
  if (engine.running && proxy_port(port, sizeof port)) {
    append(&json, &length, "{\"host\":\"127.0.0.1\",\"id\":\"%016llx\",\"port\":%d,", engine.instance, atoi(port));
    append(&json, &length, "\"identity\":{\"instanceId\":\"%016llx\",\"configurationRevision\":\"%d\"}}", engine.instance,
        engine.reloads);
  }
  pthread_mutex_unlock(&lock);
  return json;
}

JNIEXPORT jstring FN(nativeBrowserProxy)(JNIEnv *env, jclass cls, jobjectArray outProxyUrl, jintArray outError) {
  char port[32], url[64] = "";
  jstring result;
  pthread_mutex_lock(&lock);
  if (!engine.running) result = fail(env, outError, E_NOT_RUNNING, "the engine is not running");
  else if (!proxy_port(port, sizeof port)) result = fail(env, outError, E_CONFIG, "the config sets no proxy port");
  else {
    snprintf(url, sizeof url, "http://127.0.0.1:%d", atoi(port));
    result = ok(env, outError);
  }
  pthread_mutex_unlock(&lock);
  set_out(env, outProxyUrl, url[0] ? url : NULL);
  return result;
}

/* The proxy for a web view's request; none (null) when the target's host bypasses the proxy this session. */
JNIEXPORT jstring FN(nativeProxyWebViewProxy)(JNIEnv *env, jclass cls, jbyteArray originHost, jbyteArray targetUrl, jobjectArray outProxyUrl, jintArray outError) {
  char *origin = copy_bytes(env, originHost);
  char *target = copy_bytes(env, targetUrl);
  char port[32], host[256], url[64] = "";
  jstring result;
  pthread_mutex_lock(&lock);
  url_host(target, host, sizeof host);
  if (!*origin || !*host) result = fail(env, outError, E_ARGUMENT, "no origin host or target URL");
  else if (!engine.running) result = fail(env, outError, E_NOT_RUNNING, "the engine is not running");
  else if (!proxy_port(port, sizeof port)) result = fail(env, outError, E_CONFIG, "the config sets no proxy port");
  else {
    if (!has_target(host)) snprintf(url, sizeof url, "http://127.0.0.1:%d", atoi(port));
    result = ok(env, outError);
  }
  pthread_mutex_unlock(&lock);
  set_out(env, outProxyUrl, url[0] ? url : NULL);
  free(origin);
  free(target);
  return result;
}

JNIEXPORT jstring FN(nativeAddSessionBypassTargets)(JNIEnv *env, jclass cls, jbyteArray targetsJson, jintArray addedCount, jintArray outError) {
  char *json = copy_bytes(env, targetsJson);
  char *value = malloc(strlen(json) + 1);
  const char *p = json;
  jint added = 0;
  jstring result = NULL;
  pthread_mutex_lock(&lock);
  skip_space(&p);
  if (*p++ != '[') result = fail(env, outError, E_ARGUMENT, "the targets are not a JSON array");
  skip_space(&p);
  while (result == NULL && *p != ']') {
    if (!parse_json_string(&p, value, strlen(json) + 1)) {
      result = fail(env, outError, E_ARGUMENT, "the targets are not a JSON array of strings");
      break;
    }
    if (*value && !has_target(value)) {
      targets = realloc(targets, sizeof(char *) * (size_t) (target_count + 1));
      targets[target_count++] = strdup(value);
      added++;
    }
    skip_space(&p);
    if (*p == ',') p++, skip_space(&p);
    else if (*p != ']') result = fail(env, outError, E_ARGUMENT, "the targets are not a JSON array of strings");
  }
  if (result == NULL) result = ok(env, outError);
  pthread_mutex_unlock(&lock);
  (*env)->SetIntArrayRegion(env, addedCount, 0, 1, &added);
  free(value);
  free(json);
  return result;
}

JNIEXPORT jstring FN(nativeClearSessionBypassTargets)(JNIEnv *env, jclass cls, jintArray removedCount, jintArray outError) {
  pthread_mutex_lock(&lock);
  jint removed = target_count;
  for (int i = 0; i < target_count; i++) free(targets[i]);
  target_count = 0;
  pthread_mutex_unlock(&lock);
  (*env)->SetIntArrayRegion(env, removedCount, 0, 1, &removed);
  return ok(env, outError);
}

JNIEXPORT jstring FN(nativeSessionBypassSnapshot)(JNIEnv *env, jclass cls, jobjectArray outJson, jintArray outError) {
  char *json = NULL;
  size_t length = 0;
  pthread_mutex_lock(&lock);
  append(&json, &length, "[");
  for (int i = 0; i < target_count; i++) {
    if (i > 0) append(&json, &length, ",");
    append_json_string(&json, &length, targets[i]);
  }
  append(&json, &length, "]");
  pthread_mutex_unlock(&lock);
  set_out(env, outJson, json);
  free(json);
  return ok(env, outError);
}

/* ---- traffic and connectivity (the stand-in moves no traffic: the counters stay where draining left them) ---- */

JNIEXPORT jstring FN(nativeTrafficSnapshot)(JNIEnv *env, jclass cls, jobjectArray outJson, jintArray outError) {
  char json[160];
  pthread_mutex_lock(&lock);
  snprintf(json, sizeof json, "{\"running\":%s,\"upload\":%llu,\"download\":%llu}", engine.running ? "true" : "false",
      upload_bytes, download_bytes);
  pthread_mutex_unlock(&lock);
  set_out(env, outJson, json);
  return ok(env, outError);
}

JNIEXPORT jstring FN(nativeDrainUserTraffic)(JNIEnv *env, jclass cls, jobjectArray outJson, jintArray outError) {
  char json[128];
  pthread_mutex_lock(&lock);
  snprintf(json, sizeof json, "{\"upload\":%llu,\"download\":%llu}", upload_bytes, download_bytes);
  upload_bytes = download_bytes = 0;
  pthread_mutex_unlock(&lock);
  set_out(env, outJson, json);
  return ok(env, outError);
}

JNIEXPORT jstring FN(nativeConnectivityStatus)(JNIEnv *env, jclass cls, jobjectArray outJson, jintArray outError) {
  char json[32];
  pthread_mutex_lock(&lock);
  snprintf(json, sizeof json, "{\"running\":%s}", engine.running ? "true" : "false");
  pthread_mutex_unlock(&lock);
  set_out(env, outJson, json);
  return ok(env, outError);
}

/* ---- ACL updater ---- */

JNIEXPORT void FN(nativeAclPrepare)(JNIEnv *env, jclass cls, jbyteArray instanceHex) {
  char *hex = copy_bytes(env, instanceHex);
  pthread_mutex_lock(&lock);
  int slot = find_acl(hex);
  for (int i = 0; i < MAX_ACL && slot < 0; i++) if (!acl[i].used) slot = i;
  if (slot >= 0) {
    snprintf(acl[slot].hex, sizeof acl[slot].hex, "%s", hex);
    acl[slot].used = 1;
    acl[slot].cancelled = 0;
  }
  pthread_mutex_unlock(&lock);
  free(hex);
}

JNIEXPORT void FN(nativeAclCancel)(JNIEnv *env, jclass cls, jbyteArray instanceHex) {
  char *hex = copy_bytes(env, instanceHex);
  pthread_mutex_lock(&lock);
  int slot = find_acl(hex);
  if (slot >= 0) acl[slot].cancelled = 1;
  pthread_mutex_unlock(&lock);
  free(hex);
}

JNIEXPORT void FN(nativeAclForget)(JNIEnv *env, jclass cls, jbyteArray instanceHex) {
  char *hex = copy_bytes(env, instanceHex);
  pthread_mutex_lock(&lock);
  int slot = find_acl(hex);
  if (slot >= 0) acl[slot].used = 0;
  pthread_mutex_unlock(&lock);
  free(hex);
}

/*
 * Takes each rule line of the payload in turn (blank lines and comments are skipped), reporting
 * progress to context.emitAclProgress after each, and stops with a CancellationException once the
 * instance is cancelled. Returns {"instance":..,"rules":n}.
 */
JNIEXPORT jstring FN(nativeAclCommand)(JNIEnv *env, jclass cls, jbyteArray payload, jobject context, jstring instanceHex) {
  char *text = copy_bytes(env, payload);
  const char *hex = (*env)->GetStringUTFChars(env, instanceHex, NULL);
  jmethodID emit = context == NULL ? NULL
      : (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context), "emitAclProgress", "(Ljava/lang/String;DD)V");
  int total = 0, done = 0;
  for (int pass = 0; pass < 2; pass++) {
    for (char *line = text; line != NULL && *line; line = strchr(line, '\n') ? strchr(line, '\n') + 1 : NULL) {
      const char *c = line;
      while (*c == ' ' || *c == '\t' || *c == '\r') c++;
      if (*c == '\n' || *c == 0 || *c == '#') continue;
      if (pass == 0) {
        total++;
        continue;
      }
      pthread_mutex_lock(&lock);
      int slot = find_acl(hex);
      int cancelled = slot >= 0 && acl[slot].cancelled;
      pthread_mutex_unlock(&lock);
      if (cancelled) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/util/concurrent/CancellationException"), "the ACL command was cancelled");
        break;
      }
      done++;
      if (emit != NULL) (*env)->CallVoidMethod(env, context, emit, instanceHex, (jdouble) done, (jdouble) total);
      if ((*env)->ExceptionCheck(env)) break;
    }
  }
  char result[160];
  snprintf(result, sizeof result, "{\"instance\":\"%.64s\",\"rules\":%d}", hex, done);
  (*env)->ReleaseStringUTFChars(env, instanceHex, hex);
  free(text);
  return (*env)->ExceptionCheck(env) ? NULL : (*env)->NewStringUTF(env, result);
}
