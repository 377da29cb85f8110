/*
 * Stand-in for the app's native protected image pack reader (not in this repository): see
 * README. It decodes nothing. The pack is a zip container whose entries are stored unencrypted
 * and uncompressed, each named by its 64-hex key and an extension ("<key>.png"); an entry's bytes
 * are streamed unchanged.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>

static unsigned read16(const unsigned char *p) { return p[0] | (p[1] << 8); }

static unsigned long read32(const unsigned char *p) {
  return (unsigned long) p[0] | ((unsigned long) p[1] << 8) | ((unsigned long) p[2] << 16) | ((unsigned long) p[3] << 24);
}

/* Reads the whole central directory; returns NULL when the file is no zip container. */
static unsigned char *read_directory(FILE *file, unsigned long *size, unsigned *count) {
  unsigned char tail[65557];
  if (fseek(file, 0, SEEK_END) != 0) return NULL;
  long length = ftell(file);
  long start = length > (long) sizeof tail ? length - (long) sizeof tail : 0;
  fseek(file, start, SEEK_SET);
  size_t got = fread(tail, 1, (size_t) (length - start), file);
  for (long i = (long) got - 22; i >= 0; i--) {
    if (read32(tail + i) != 0x06054b50UL) continue;
    *count = read16(tail + i + 10);
    *size = read32(tail + i + 12);
    unsigned char *directory = malloc(*size ? *size : 1);
    if (fseek(file, (long) read32(tail + i + 16), SEEK_SET) != 0 || fread(directory, 1, *size, file) != *size) {
      free(directory);
      return NULL;
    }
    return directory;
  }
  return NULL;
}

static const char *mime_for(const char *extension, size_t length) {
  static const char *types[][2] = {{"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"},
      {"gif", "image/gif"}, {"webp", "image/webp"}, {"svg", "image/svg+xml"}};
  for (size_t i = 0; i < sizeof types / sizeof types[0]; i++) {
    if (strlen(types[i][0]) == length && strncasecmp(types[i][0], extension, length) == 0) return types[i][1];
  }
  return "application/octet-stream";
}

/* Finds "<key>.<ext>"; gives the mime type, the local header offset, method and size. */
static const char *find_entry(FILE *file, const char *key, unsigned long *offset, unsigned *method, unsigned long *size) {
  unsigned long directorySize;
  unsigned count;
  unsigned char *directory = read_directory(file, &directorySize, &count);
  if (directory == NULL) return NULL;
  const char *mime = NULL;
  size_t keyLength = strlen(key);
  unsigned char *p = directory;
  for (unsigned i = 0; i < count && p + 46 <= directory + directorySize && read32(p) == 0x02014b50UL; i++) {
    unsigned nameLength = read16(p + 28);
    const char *name = (const char *) p + 46;
    if (nameLength > keyLength && name[keyLength] == '.' && strncasecmp(name, key, keyLength) == 0) {
      mime = mime_for(name + keyLength + 1, nameLength - keyLength - 1);
      *method = read16(p + 10);
      *size = read32(p + 20);
      *offset = read32(p + 42);
      break;
    }
    p += 46 + nameLength + read16(p + 30) + read16(p + 32);
  }
  free(directory);
  return mime;
}

static void throw_new(JNIEnv *env, const char *type, const char *message) {
  (*env)->ThrowNew(env, (*env)->FindClass(env, type), message);
}

JNIEXPORT jstring JNICALL Java_com_file_os_imgpack_NativeBridge_resolve(
    JNIEnv *env, jobject self, jstring packPath, jstring packageName, jstring signature, jstring packName) {
  const char *path = (*env)->GetStringUTFChars(env, packPath, NULL);
  FILE *file = fopen(path, "rb");
  unsigned long size;
  unsigned count;
  unsigned char *directory = file != NULL ? read_directory(file, &size, &count) : NULL;
  if (file != NULL) fclose(file);
  (*env)->ReleaseStringUTFChars(env, packPath, path);
  if (directory == NULL) {
    throw_new(env, "java/io/IOException", "protected image pack is not readable");
    return NULL;
  }
  free(directory);
  return packPath;
}

JNIEXPORT jstring JNICALL Java_app_core_ProtectedImageLoader_nativeLookup(JNIEnv *env, jclass cls, jstring packPath, jstring key) {
  const char *path = (*env)->GetStringUTFChars(env, packPath, NULL);
  const char *name = (*env)->GetStringUTFChars(env, key, NULL);
  FILE *file = fopen(path, "rb");
  unsigned long offset, size;
  unsigned method;
  const char *mime = file != NULL ? find_entry(file, name, &offset, &method, &size) : NULL;
  if (file != NULL) fclose(file);
  (*env)->ReleaseStringUTFChars(env, key, name);
  (*env)->ReleaseStringUTFChars(env, packPath, path);
  return mime != NULL ? (*env)->NewStringUTF(env, mime) : NULL;
}

JNIEXPORT void JNICALL Java_app_core_ProtectedImageLoader_nativeOpenResource(
    JNIEnv *env, jclass cls, jstring packPath, jstring key, jint fd) {
  const char *path = (*env)->GetStringUTFChars(env, packPath, NULL);
  const char *name = (*env)->GetStringUTFChars(env, key, NULL);
  FILE *file = fopen(path, "rb");
  unsigned long offset, size;
  unsigned method;
  const char *error = NULL;
  unsigned char header[30];
  if (file == NULL || find_entry(file, name, &offset, &method, &size) == NULL) {
    error = "Image not found";
  } else if (method != 0) {
    error = "Image entry is compressed";
  } else if (fseek(file, (long) offset, SEEK_SET) != 0 || fread(header, 1, 30, file) != 30 || read32(header) != 0x04034b50UL
      || fseek(file, (long) (read16(header + 26) + read16(header + 28)), SEEK_CUR) != 0) {
    error = "Image entry is unreadable";
  } else {
    char buffer[65536];
    while (size > 0 && error == NULL) {
      size_t chunk = fread(buffer, 1, size < sizeof buffer ? size : sizeof buffer, file);
      if (chunk == 0) error = "Image entry is truncated";
      for (size_t done = 0; done < chunk && error == NULL;) {
        ssize_t written = write(fd, buffer + done, chunk - done);
        if (written <= 0) error = "Image cannot be written";
        else done += (size_t) written;
      }
      size -= chunk;
    }
  }
  if (file != NULL) fclose(file);
  (*env)->ReleaseStringUTFChars(env, key, name);
  (*env)->ReleaseStringUTFChars(env, packPath, path);
  if (error != NULL) throw_new(env, "java/io/FileNotFoundException", error);
}
