/*
 * Exposes the OpenInstall Android SDK to JavaScript as a React Native native module. configAndroid
 * only caches attribution and device-ID options in fields. init, getInstallInfo and reportRegister
 * each call ensureInit first, which builds the SDK Configuration from those cached fields and
 * initializes the SDK once. For its options to take effect, configAndroid must be called before
 * the first of those three calls. Every bridge method resolves its promise and none rejects, so
 * SDK failures reach JS only as empty result fields.
 */
package com.global.networkprofile.bridge

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.fm.openinstall.Configuration
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.model.AppData
import com.global.networkprofile.NativeOpenInstallSpec
import com.global.networkprofile.StringFog
import org.json.JSONObject

/**
 * Android OpenInstall 原生桥。
 */
@ReactModule(name = "OpenInstall")
class OpenInstallModule(reactContext: ReactApplicationContext) :
  NativeOpenInstallSpec(reactContext) {

  /**
   * Set only after OpenInstall.init returns normally. If init throws, this stays false and the
   * next bridge call retries the initialization.
   */
  @Volatile
  private var initialized = false

  /** JS 侧 configAndroid 下发的 AD 归因开关 */
  @Volatile
  private var adEnabled: Boolean = false

  /** JS 侧 configAndroid 下发的 MAC 关闭开关 */
  @Volatile
  private var macDisabled: Boolean = false

  /** JS 侧 configAndroid 下发的 IMEI 关闭开关 */
  @Volatile
  private var imeiDisabled: Boolean = false

  /** JS 侧 configAndroid 下发的 GAID */
  private var gaid: String? = null

  /** JS 侧 configAndroid 下发的 OAID */
  private var oaid: String? = null

  override fun getName() = NAME

  /**
   * 接收 JS 侧下发的 Android 端开关。
   * 此方法仅缓存下发的值，不调用 SDK；真正的 init 在 [ensureInit] 中按需完成。
   */
  @ReactMethod
  override fun configAndroid(options: ReadableMap, promise: Promise) {
    // Each flag changes only when its key is present, so omitted keys keep their earlier value.
    // Values sent after initialization succeeds never reach the SDK.
    if (options.hasKey(StringFog.decrypt(byteArrayOf(), byteArrayOf())))
      adEnabled = options.getBoolean(StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    if (options.hasKey(StringFog.decrypt(byteArrayOf(), byteArrayOf())))
      macDisabled = options.getBoolean(StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    if (options.hasKey(StringFog.decrypt(byteArrayOf(), byteArrayOf())))
      imeiDisabled = options.getBoolean(StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    (options.getString(StringFog.decrypt(byteArrayOf(), byteArrayOf()))?.takeIf { it.isNotBlank() })
      ?.let { gaid = it }
    (options.getString(StringFog.decrypt(byteArrayOf(), byteArrayOf()))?.takeIf { it.isNotBlank() })
      ?.let { oaid = it }
    // Logs the cached options, including the raw GAID and OAID values.
    Log.d(
      TAG,
      StringFog.decrypt(byteArrayOf(), byteArrayOf()) +
        adEnabled +
        StringFog.decrypt(byteArrayOf(), byteArrayOf()) +
        macDisabled +
        StringFog.decrypt(byteArrayOf(), byteArrayOf()) +
        imeiDisabled +
        StringFog.decrypt(byteArrayOf(), byteArrayOf()) +
        gaid +
        StringFog.decrypt(byteArrayOf(), byteArrayOf()) +
        oaid
    )
    promise.resolve(null)
  }

  /**
   * 拉取安装归因结果；未传入正数时使用默认值 8。
   */
  @ReactMethod
  override fun getInstallInfo(timeoutSeconds: Double, promise: Promise) {
    ensureInit()
    // Positive values are truncated, so 2.7 becomes 2 and 0.5 becomes 0. Zero, negative values and
    // NaN all fall back to 8, because NaN > 0.0 is false.
    val timeout = when {
      timeoutSeconds > 0.0 -> timeoutSeconds.toInt()
      else -> 8
    }
    // The SDK callback resolves the promise with the attribution map. If getInstall throws
    // synchronously, the catch below resolves with empty fields instead of rejecting.
    try {
      OpenInstall.getInstall(
        { appData, _ ->
          promise.resolve(buildInstallInfo(appData))
        },
        timeout
      )
    } catch (e: Exception) {
      Log.e(TAG, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + e.message, e)
      // With null input, both map values are empty strings.
      promise.resolve(buildInstallInfo(null))
    }
  }

  @ReactMethod
  override fun init(promise: Promise) {
    ensureInit()
    promise.resolve(null)
  }

  /**
   * 注册上报。
   */
  @ReactMethod
  override fun reportRegister(promise: Promise) {
    ensureInit()
    // Any SDK exception is logged and swallowed, and the promise still resolves with null.
    try {
      OpenInstall.reportRegister()
      Log.d(TAG, StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    } catch (e: Exception) {
      Log.e(TAG, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + e.message, e)
    }
    promise.resolve(null)
  }

  /** OpenInstall Android SDK 的延迟初始化；可重复调用。 */
  private fun ensureInit() {
    if (initialized) return

    try {
      // Each builder option is applied only when its flag is true or its ID is non-null, so unset
      // fields keep the SDK's own defaults.
      val cfg = Configuration.Builder()
        .apply {
          if (adEnabled) adEnabled(true)
          if (macDisabled) macDisabled()
          if (imeiDisabled) imeiDisabled()
          gaid?.also { gaid(it) }
          oaid?.also { oaid(it) }
        }.build()
      OpenInstall.init(reactApplicationContext, cfg)
      initialized = true
      Log.i(TAG, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + oaid)
    } catch (e: Exception) {
      Log.e(TAG, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + e.message, e)
    }
  }

  /**
   * Returns a map with two string values. The first is the trimmed channel, or an empty string
   * when appData or its channel is null. The second is the field extracted by parsePromotionCode
   * from the data JSON.
   */
  private fun buildInstallInfo(appData: AppData?): WritableMap {
    val promotionCode =
      appData?.channel.orEmpty().trim()
    val promotionData = parsePromotionCode(appData?.data)
    val prefix = StringFog.decrypt(byteArrayOf(), byteArrayOf())
    val middle = StringFog.decrypt(byteArrayOf(), byteArrayOf())
    Log.i(TAG, prefix + promotionCode + middle + promotionData)

    return Arguments.createMap().apply {
      val promotionCodeKey = StringFog.decrypt(byteArrayOf(), byteArrayOf())
      val promotionDataKey = StringFog.decrypt(byteArrayOf(), byteArrayOf())
      putString(promotionCodeKey, promotionCode)
      putString(promotionDataKey, promotionData)
    }
  }

  /**
   * 从 OpenInstall `AppData.data` 的 JSON 里取出推广码字段；取不到返回空串。
   */
  private fun parsePromotionCode(rawData: String?): String {
    // Null or blank data, malformed JSON and a missing key all yield an empty string. optString
    // returns an empty string for an absent key.
    if (rawData.isNullOrBlank()) return ""
    return try {
      val json = JSONObject(rawData)
      json.optString(StringFog.decrypt(byteArrayOf(), byteArrayOf())).trim()
    } catch (e: Exception) {
      Log.w(TAG, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + e.message)
      ""
    }
  }

  companion object {
    @JvmField
    val NAME: String = StringFog.decrypt(byteArrayOf(), byteArrayOf())

    private val TAG = StringFog.decrypt(byteArrayOf(), byteArrayOf())
  }
}
