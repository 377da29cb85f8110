/*
 * Checks an update file, copies it out of private external storage when needed, and hands it to
 * the system installer through an intent, reporting the result to a React Native promise.
 * prepareInstall validates the file and runs a path test. When the path is private external, it
 * copies the file into a cache subdirectory and marks the result so that discard deletes only that
 * copy. The copy loop polls the caller's shouldContinue callback and aborts with
 * CancellationException. startInstall validates again, checks install permission, builds the Uri,
 * and resolves or rejects the promise.
 */
package com.zenbevik.utilsettings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.core.BaseFileProvider
import app.core.Logger
import app.core.StringMatcher
import app.core.StringUtils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Prepares an update file and hands it to the system installer.
 */
class AppUpdateManager(
  private val reactContext: ReactApplicationContext
) {

  companion object {
    private val FILE_PROVIDER_AUTHORITY_SUFFIX = StringFog.decrypt(byteArrayOf(), byteArrayOf())
  }

  /**
   * Its code reaches promise.reject unchanged; every other exception in startInstall is rejected
   * with one generic code.
   */
  class InstallFailure(val code: String, override val message: String) : Exception(message)

  data class PreparedInstall(val file: File, val copied: Boolean) {
    fun discard() {
      // An original file passed through uncopied is never deleted here.
      if (copied) file.delete()
    }
  }

  /**
   * Compares plain string prefixes of canonical paths, so symlinks and ".." are resolved first:
   * for example "ext/files/../files/a.apk" is compared as "ext/files/a.apk". When canonicalization
   * fails, the uncanonicalized path is used instead.
   */
  private fun isPrivateExternalPath(filePath: String): Boolean {
    if (StringUtils.isNullOrEmpty(filePath)) return false

    var normalizedFilePath = filePath

    val withoutSuffix = StringUtils.trimSuffix(normalizedFilePath, StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    if (withoutSuffix != normalizedFilePath) normalizedFilePath = withoutSuffix

    var canonicalFilePath: String? = normalizedFilePath
    try {
      canonicalFilePath = File(normalizedFilePath).canonicalPath
    } catch (e: Throwable) {
    }
    if (canonicalFilePath == null) canonicalFilePath = normalizedFilePath
    normalizedFilePath = canonicalFilePath

    // With no external files directory, no path can lie under it, so no copy is made.
    val externalFilesDir = reactContext.getExternalFilesDir(null) ?: return false
    var canonicalExternalFilesDir: String? = externalFilesDir.absolutePath
    try {
      canonicalExternalFilesDir = externalFilesDir.canonicalPath
    } catch (e: Throwable) {
    }
    if (canonicalExternalFilesDir == null) canonicalExternalFilesDir = externalFilesDir.absolutePath

    if (StringMatcher.startsWith(normalizedFilePath, canonicalExternalFilesDir)) return true

    // 外部文件目录的上上级目录下的子目录
    val dataSiblingDir = File(externalFilesDir.parentFile?.parentFile, StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    var canonicalDataSiblingDir: String? = dataSiblingDir.absolutePath
    try {
      canonicalDataSiblingDir = dataSiblingDir.canonicalPath
    } catch (e: Throwable) {
    }
    if (canonicalDataSiblingDir == null) canonicalDataSiblingDir = dataSiblingDir.absolutePath
    return StringMatcher.startsWith(normalizedFilePath, canonicalDataSiblingDir)
  }

  private fun copyFileToAppDir(apkFile: File, context: Context, shouldContinue: () -> Boolean): File? {
    // 复制到应用缓存目录下的子目录
    val copyDir = File(context.cacheDir, StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    // The second isDirectory check covers mkdirs returning false because the directory appeared in
    // the meantime.
    if (!copyDir.isDirectory && !copyDir.mkdirs() && !copyDir.isDirectory) {
      Logger.warn(StringFog.decrypt(byteArrayOf(), byteArrayOf()), copyDir.absolutePath)
      // prepareInstall's !! turns this null into an exception.
      return null
    }
    // createTempFile picks a fresh unique name on each call, so repeated prepares never overwrite
    // an earlier copy.
    val targetFile = File.createTempFile(StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()), copyDir)

    try {
      apkFile.inputStream().use { input ->
        targetFile.outputStream().use { output ->
          val buffer = ByteArray(8 * 1024)
          var read: Int
          while (true) {
            // Checking before and after the blocking read lets a cancel that arrives during a slow
            // read stop before the buffer is written.
            checkActive(shouldContinue)
            read = input.read(buffer)
            if (read < 0) break
            checkActive(shouldContinue)
            output.write(buffer, 0, read)
          }
          checkActive(shouldContinue)
        }
      }
    } catch (e: Exception) {
      // Removes the partial copy on any failure, cancellation included, then rethrows the same
      // exception.
      targetFile.delete()
      throw e
    }

    return targetFile
  }

  /**
   * Both entry points call this because the file may disappear or become unreadable between
   * preparing and installing.
   */
  private fun validateFile(file: File) {
    if (!file.isFile) {
      throw InstallFailure(StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()) + file.absolutePath)
    }
    if (!file.canRead()) {
      throw InstallFailure(StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()) + file.absolutePath)
    }
  }

  internal fun prepareInstall(file: File, shouldContinue: () -> Boolean = { true }): PreparedInstall {
    // A cancel that is already pending stops the work before any file access.
    checkActive(shouldContinue)
    validateFile(file)
    val needCopy = isPrivateExternalPath(file.absolutePath)
    checkActive(shouldContinue)
    return if (needCopy) {
      PreparedInstall(copyFileToAppDir(file, reactContext, shouldContinue)!!, true)
    } else {
      PreparedInstall(file, false)
    }
  }

  internal fun startInstall(file: File, promise: Promise) {
    try {
      validateFile(file)

      if (!hasInstallPermission()) {
        promise.reject(StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
        return
      }

      val installIntent = Intent(StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      val apkUri: Uri = try {
        // 优先使用内容 Uri，旧版本上失败时回退到文件 Uri
        val authority = reactContext.packageName + FILE_PROVIDER_AUTHORITY_SUFFIX
        val contentUri = BaseFileProvider.getUriForFile(reactContext, authority, file)
        // The installer can open a content Uri only with this read grant.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        contentUri
      } catch (e: IllegalArgumentException) {
        // On N and later, file Uris cannot be passed to other apps, so the error is rethrown and
        // reaches the generic rejection below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) throw e
        Uri.fromFile(file)
      }

      installIntent.setDataAndType(apkUri, StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      // Needed because the activity starts from an application context, not from an Activity.
      installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

      if (!safeStartActivity(installIntent)) {
        throw IllegalStateException(StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      }

      val result = Arguments.createMap().apply {
        putString(StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
        putString(StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      }
      promise.resolve(result)
    } catch (failure: InstallFailure) {
      promise.reject(failure.code, failure.message)
    } catch (e: Exception) {
      promise.reject(StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()) + e.message, e)
    }
  }

  private fun checkActive(shouldContinue: () -> Boolean) {
    if (!shouldContinue()) {
      throw CancellationException(StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    }
  }

  private fun hasInstallPermission(): Boolean {
    // Below O there is no per-app install permission to query, so the check passes.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
    return reactContext.packageManager.canRequestPackageInstalls()
  }

  private fun safeStartActivity(intent: Intent): Boolean {
    return try {
      reactContext.startActivity(intent)
      true
    } catch (e: Exception) {
      false
    }
  }
}
