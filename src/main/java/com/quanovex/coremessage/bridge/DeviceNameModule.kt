/*
 * Reports a readable device name to JavaScript. It prefers the Settings.Global device name, then
 * Build.MODEL, then Build.DEVICE, and finally the literal "unknown".
 */
package com.quanovex.coremessage.bridge

import android.os.Build
import android.provider.Settings

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.quanovex.coremessage.NativeDeviceNameModuleSpec

@ReactModule(name = DeviceNameModule.NAME)
class DeviceNameModule(private val reactContext: ReactApplicationContext) :
  NativeDeviceNameModuleSpec(reactContext) {

  override fun getName(): String = NAME

  @ReactMethod
  override fun getDeviceName(promise: Promise) {
    // Exceptions while reading the setting are swallowed, so the promise always resolves.
    val globalName = try {
      Settings.Global
        .getString(reactContext.contentResolver, Settings.Global.DEVICE_NAME)
        .normalizeDeviceName()
    } catch (_: Exception) {
      null
    }
    promise.resolve(globalName ?: fallbackDeviceName())
  }

  private fun fallbackDeviceName(): String =
    Build.MODEL.normalizeDeviceName()
      ?: Build.DEVICE.normalizeDeviceName()
      ?: "unknown"

  /**
   * Null or whitespace-only input becomes null so the elvis chain moves on, while " abc " becomes
   * "abc".
   */
  private fun String?.normalizeDeviceName(): String? =
    this?.trim()?.takeIf { it.isNotEmpty() }

  companion object {
    const val NAME = "RNDeviceNameModule"
  }
}
