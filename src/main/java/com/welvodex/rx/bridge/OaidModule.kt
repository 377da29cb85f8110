/*
 * React Native module that supplies a device id, preferring a valid id already stored in private
 * preferences and otherwise asking an OAID provider on a background worker under a timeout. Each
 * uncached getDeviceId call creates its own settled flag and timeout runnable; the worker, the
 * fetch callback and the timeout then race, and compareAndSet lets only the first of them resolve
 * the promise. Stored ids follow a first-write-wins rule. requestTrackingAuthorization always
 * resolves "authorized".
 */
package com.welvodex.rx.bridge

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.core.DeviceIdRules
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.welvodex.rx.NativeOaidSpec
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@ReactModule(name = OaidModule.NAME)
class OaidModule(
  private val reactContext: ReactApplicationContext,
  private val idProvider: OaidIdProvider = DeviceIdOaidProvider.INSTANCE,
  private val timeoutMs: Long = DEFAULT_TIMEOUT_MS
) : NativeOaidSpec(reactContext) {
  override fun getName(): String = NAME
  private val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Returns without writing when either the current key or the legacy key already holds a valid
   * id, so a legacy id also blocks new writes.
   */
  fun commit(id: String) {
    if (readCommitted().isNotEmpty()) return
    prefs().edit().putString(KEY_COMMITTED, id).apply()
  }

  @ReactMethod
  override fun commitDeviceId(deviceId: String, promise: Promise) {
    // An invalid id is rejected and nothing is stored.
    val id = DeviceIdRules.normalize(deviceId)
    if (!DeviceIdRules.isValid(id)) {
      promise.reject("E_INVALID_DEVICE_ID", "device id is empty or invalid")
      return
    }
    commit(id)
    promise.resolve(null)
  }

  @ReactMethod
  override fun getDeviceId(promise: Promise) {
    // A stored id resolves the promise at once, with no timeout scheduled.
    readCommitted()
      .takeIf { it.isNotEmpty() }
      ?.let {
        promise.resolve(it)
        return
      }

    val settled = AtomicBoolean(false)
    // Resolves with an empty id when the provider does not answer in time
    val timeout = Runnable {
      if (settled.compareAndSet(false, true)) {
        Log.w(TAG, "OAID request timed out")
        promise.resolve("")
      }
    }
    // Posted before the work starts, so a provider that never answers still resolves empty after
    // timeoutMs, which defaults to 3000 ms.
    mainHandler.postDelayed(timeout, timeoutMs)
    // The single worker thread runs fetches one after another.
    WORKER.execute { fetch(promise, settled, timeout) }
  }

  @ReactMethod
  override fun requestTrackingAuthorization(promise: Promise) {
    promise.resolve("authorized")
  }

  /**
   * An unsupported device, or a throw before the callback is reached, resolves empty.
   */
  private fun fetch(promise: Promise, settled: AtomicBoolean, timeout: Runnable) {
    try {
      if (!idProvider.isSupported(reactContext)) {
        Log.w(TAG, "OAID not supported on this device")
        settle(promise, settled, timeout, "")
        return
      }
      idProvider.request(reactContext, OaidFetchCallback(this, promise, settled, timeout))
    } catch (e: Throwable) {
      Log.w(TAG, "OAID fetch threw before callback", e)
      settle(promise, settled, timeout, "")
    }
  }

  private fun prefs(): SharedPreferences = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  // Falls back to an id stored under the legacy key
  private fun readCommitted(): String =
    DeviceIdRules.normalize(prefs().getString(KEY_COMMITTED, null))
      .takeIf { DeviceIdRules.isValid(it) }
      ?: DeviceIdRules.normalize(prefs().getString(KEY_LEGACY_OAID, null))
        .takeIf { DeviceIdRules.isValid(it) }
      ?: ""

  // Resolves the promise once on the main thread and cancels the pending timeout
  fun settle(
    promise: Promise,
    settled: AtomicBoolean,
    timeout: Runnable,
    value: String,
    onDone: (() -> Unit)? = null
  ) {
    // Posting to the main thread puts every result on the same thread as the timeout; the timeout
    // is removed on success, and onDone runs before the promise resolves, so the commit happens
    // first.
    mainHandler.post {
      if (settled.compareAndSet(false, true)) {
        mainHandler.removeCallbacks(timeout)
        onDone?.invoke()
        promise.resolve(value)
      }
    }
  }

  companion object {
    const val NAME = "Oaid"
    private const val TAG = "Oaid"
    private const val PREFS_NAME = "oaid_prefs"
    private const val KEY_COMMITTED = "committed_device_id"
    private const val KEY_LEGACY_OAID = "oaid"
    private const val DEFAULT_TIMEOUT_MS = 3000L
    /**
     * A daemon thread, so it does not keep the JVM alive.
     */
    private val WORKER: ExecutorService = Executors.newSingleThreadExecutor { r ->
      Thread(r, "oaid-fetch").apply { isDaemon = true }
    }
  }
}
