/*
 * Exposes two JS bridge calls that give back a channel id. getChannelId reads a string from the
 * app's manifest meta-data, under a key that MetaKeyResolver derives, and decodes it with
 * ChannelIdBlob. getWalleChannelId asks ApkChannelReader instead and trims the answer. Both catch
 * exceptions and resolve the promise with an empty string rather than rejecting it, so JS never
 * receives an error from these calls.
 */
package com.vo.sharedsensor.bridge

import android.content.Context
import android.content.pm.PackageManager
import app.core.MetaKeyResolver
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.vo.sharedsensor.NativeChannelIdSpec
import java.io.IOException
import java.security.NoSuchAlgorithmException
import app.core.ApkChannelReader

@ReactModule(name = ChannelIdModule.NAME)
class ChannelIdModule(private val reactContext: ReactApplicationContext) :
  NativeChannelIdSpec(reactContext) {

  override fun getName(): String = NAME

  /** 读取 manifest meta-data 中的渠道号并解码；为空或读取失败时返回 null。 */
  private fun readChannelFromManifest(): String? {
    return try {
      val raw = readChannelId(reactContext)
      // An empty decoded value becomes null, so the caller treats it the same as a failed read.
      if (raw.isNullOrEmpty()) null else raw
    } catch (e: Exception) {
      null
    }
  }

  // ── JS bridge API ──
  @ReactMethod
  override fun getChannelId(promise: Promise) {
    promise.resolve(readChannelFromManifest() ?: "")
  }

  @ReactMethod
  override fun getWalleChannelId(promise: Promise) {
    // 读取渠道号并去除首尾空白；无结果或读取失败时返回空串。
    val result = try {
      ApkChannelReader.readChannel(reactContext)?.trim()
    } catch (e: Throwable) {
      null
    }
    promise.resolve(result ?: "")
  }

  companion object {
    const val NAME = "ChannelId"

    @JvmStatic
    @Throws(
      PackageManager.NameNotFoundException::class,
      IOException::class,
      NoSuchAlgorithmException::class,
    )
    fun readChannelId(context: Context): String? {
      val metaData = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData
      // meta-data 的键由包名推导
      val raw = metaData?.getString(MetaKeyResolver.metaKeyFor(context.packageName))
      // A missing meta-data bundle or a missing key is passed on as an empty string, so decode
      // runs in every case.
      return ChannelIdBlob.decode(raw ?: "")
    }
  }
}
