/*
 * Exposes the app's version name, version code and label to JavaScript, each resolved as a string.
 * Both version methods share getPackageInfo, which uses the PackageInfoFlags overload on Android
 * 13 and later and the int overload before that. Every method catches Throwable and resolves
 * "unknown", so callers never see a rejected promise.
 */
package com.solvinix.nav.bridge

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.pm.PackageInfoCompat

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.solvinix.nav.NativeVersionInfoSpec

@ReactModule(name = VersionInfoModule.NAME)
class VersionInfoModule(private val reactContext: ReactApplicationContext) :
  NativeVersionInfoSpec(reactContext) {

  override fun getName(): String = NAME

  @ReactMethod
  override fun getVersionName(promise: Promise) {
    try {
      val versionName = getPackageInfo().versionName
      promise.resolve(versionName ?: "unknown")
    } catch (_: Throwable) {
      promise.resolve("unknown")
    }
  }

  @ReactMethod
  override fun getVersionCode(promise: Promise) {
    try {
      // PackageInfoCompat returns the version code as a Long, including the major part on
      // platforms that have one, and it is sent as text, so 42 becomes "42".
      val code: Long = PackageInfoCompat.getLongVersionCode(getPackageInfo())
      promise.resolve(code.toString())
    } catch (_: Throwable) {
      promise.resolve("unknown")
    }
  }

  @ReactMethod
  override fun getAppName(promise: Promise) {
    try {
      val appInfo = reactContext.applicationInfo
      val label = appInfo.loadLabel(reactContext.packageManager).toString()
      // A label of only spaces is reported as "unknown" rather than as blank text.
      val result = label.takeUnless { it.isBlank() } ?: "unknown"
      promise.resolve(result)
    } catch (_: Throwable) {
      promise.resolve("unknown")
    }
  }

  private fun getPackageInfo(): PackageInfo {
    val pm: PackageManager = reactContext.packageManager
    val packageName = reactContext.packageName

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      pm.getPackageInfo(
        packageName,
        PackageManager.PackageInfoFlags.of(0)
      )
    } else {
      @Suppress("DEPRECATION")
      pm.getPackageInfo(packageName, 0)
    }
  }

  companion object {
    const val NAME = "VersionInfo"
  }
}
