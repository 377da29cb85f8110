/*
 * Resolves a persistent device identifier for JavaScript callers and caches it in private shared
 * preferences. getDeviceId returns any cached value that passes TextChecks.isValid. Otherwise it
 * tries the slot-0 IMEI when READ_PHONE_STATE is granted, then a UUID derived from ANDROID_ID,
 * then a random UUID. It stores whichever value it gets, so later calls return that same value,
 * even one from the random fallback.
 */
package com.live.networksetting.bridge

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat
import androidx.core.content.edit

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.live.networksetting.NativeDeviceIdSpec

import java.util.UUID

import app.core.TextChecks

@ReactModule(name = DeviceIdModule.NAME)
class DeviceIdModule(private val reactContext: ReactApplicationContext) :
  NativeDeviceIdSpec(reactContext) {

  override fun getName(): String = NAME

  private fun getPhoneStatePrefs(): SharedPreferences =
    reactContext.getSharedPreferences(PHONE_STATE_PREF_NAME, Context.MODE_PRIVATE)

  @ReactMethod
  override fun getDeviceId(promise: Promise) {
    val prefs = getPhoneStatePrefs()
    val cachedImei = prefs.getString(IMEI_KEY, null)
    // A cached value skips every lookup, so the permission and ANDROID_ID are only read on the
    // first call or after the preferences are cleared.
    if (TextChecks.isValid(cachedImei)) {
      promise.resolve(cachedImei)
      return
    }

    val hasPermission =
      ContextCompat.checkSelfPermission(
        reactContext,
        Manifest.permission.READ_PHONE_STATE
      ) == PackageManager.PERMISSION_GRANTED

    // Fallback order: IMEI, then a UUID derived from ANDROID_ID, then a random UUID
    var imei: String? = null
    if (hasPermission) {
      try {
        val tm = reactContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        if (tm != null) {
          // getImei exists from API 26; older releases use the deprecated getDeviceId with the
          // same slot index.
          imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tm.getImei(0)
          } else {
            @Suppress("DEPRECATION")
            tm.getDeviceId(0)
          }

          if (!TextChecks.isValid(imei)) {
            imei = null
          }
        }
      } catch (_: Throwable) {
        // Any failure, such as a SecurityException, falls through to the ANDROID_ID step instead
        // of rejecting the promise.
        imei = null
      }
    }

    if (imei == null) {
      val androidId =
        Settings.Secure.getString(reactContext.contentResolver, Settings.Secure.ANDROID_ID)

      if (TextChecks.isValid(androidId)) {
        imei = try {
          // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always maps to the same
          // UUID string.
          UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8)).toString()
        } catch (_: Throwable) {
          null
        }
      }
    }

    if (imei.isNullOrBlank()) {
      imei = UUID.randomUUID().toString()
    }

    getPhoneStatePrefs().edit { putString(IMEI_KEY, imei) }
    promise.resolve(imei)
  }

  companion object {
    const val NAME = "DeviceId"
    private const val TAG = "DeviceId"
    private const val PHONE_STATE_PREF_NAME = "phone_state"
    private const val IMEI_KEY = "imei_key"
  }
}
