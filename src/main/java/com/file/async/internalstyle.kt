/*
 * Bridges JavaScript calls to a set of JNI functions that start, reload, stop and query a network
 * runtime, and to an Android service driven through sharedprefspicker. Most native calls share one
 * convention: they return an error text that is empty on success, write their result into a
 * one-element out array, and put a numeric code into a one-element IntArray that errorName turns
 * into the rejection code. Start, reload and stop run through submitLifecycle and AsyncLauncher,
 * which settle each promise once, while the query methods call native code directly and settle
 * before returning. VPN consent and battery optimization exemption each park a promise in a field
 * until onActivityResult resolves it. ACL commands go through an AclUpdateWorker built from four
 * native callbacks.
 */
package com.file.async

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import core.AclUpdateWorker
import core.DiagnosticMessages
import core.IdentityText
import core.ServiceReplies
import core.StatusDecorator
import core.StringCipher
import app.core.VpnStatusSubscription
import core.toNativeBytes
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

@ReactModule(name = "NetworkRuntime")
class internalstyle(
  context: ReactApplicationContext,
) : NativeNetworkRuntimeSpec(context), ActivityEventListener {
  /**
   * Holds the promise of requestBatteryOptimizationExemption while the system screen is open. A
   * non-null value makes a second request reject, and onActivityResult clears it before resolving.
   */
  private var pendingBatteryOptimization: Promise? = null

  /**
   * Promise from prepare that is waiting on the VPN consent dialog, cleared by onActivityResult
   * when the VPN_PREPARE_REQUEST result arrives.
   */
  private var pendingPrepare: Promise? = null

  /**
   * The four callbacks are passed by position: prepare, cancel, forget and command. The first
   * three encode the instance hex as UTF-8 bytes. The command callback passes the hex as a String
   * and this module as the context argument.
   */
  private val aclWorker = AclUpdateWorker(
    { instanceHex -> nativeAclPrepare(instanceHex.toByteArray(Charsets.UTF_8)) },
    { instanceHex -> nativeAclCancel(instanceHex.toByteArray(Charsets.UTF_8)) },
    { instanceHex -> nativeAclForget(instanceHex.toByteArray(Charsets.UTF_8)) },
    { payload, instanceHex ->
      val result = nativeAclCommand(payload.toByteArray(Charsets.UTF_8), this@internalstyle, instanceHex)
      // Logging is wrapped so that a failure while building the diagnostic text cannot stop the
      // native command result from being returned to the worker.
      runCatching {
        Log.i(StringCipher.decode("", ""), DiagnosticMessages.describeAclCommand(payload, result))
      }
      result
    },
  )

  /**
   * Runs the blocks handed over by submitLifecycle. launch returns false when it does not accept a
   * task, and submitLifecycle turns that into a rejection. invalidate shuts it down.
   */
  private val lifecycleRunner = AsyncLauncher()

  /**
   * Receives the JS listener count through addListener and removeListeners and is disposed in
   * invalidate.
   */
  private val vpnStatusSubscription = VpnStatusSubscription(context)

  init {
    // Without this registration onActivityResult would never see the results for the two request
    // codes below, and the parked promises would never settle.
    context.addActivityEventListener(this)
  }

  companion object {
    /**
     * The two request codes tell onActivityResult which parked promise a result belongs to, so
     * they must differ from each other.
     */
    private const val BATTERY_OPTIMIZATION_REQUEST = 49574

    private const val VPN_PREPARE_REQUEST = 49573

    /**
     * Returned by getName and used as the log tag in privateDnsStatus.
     */
    @JvmField
    val NAME: String = StringCipher.decode("", "")

    init {
      // Runs once, when the companion is first initialized. All external functions live in this
      // companion, so registration comes before any of them is called through it.
      nativeRegisterNatives()
    }

    // A config is treated as a VPN config when both required patterns match and the excluded one does not.
    fun isYamlConfig(config: String): Boolean {
      // start and startVpn pass the config path here and validateConfig passes the YAML text, so
      // the patterns are matched against whatever string the caller supplies.
      val required = Regex(StringCipher.decode("", "")).containsMatchIn(config) &&
        Regex(StringCipher.decode("", "")).containsMatchIn(config)
      val excluded = Regex(StringCipher.decode("", "")).containsMatchIn(config)
      return required && !excluded
    }

    @JvmStatic
    fun installSocketProtect() {
      // The native side is given sharedprefspicker's class before the installed flag is recorded
      // on sharedprefspicker.
      nativeSetSocketProtect(true, sharedprefspicker::class.java)
      sharedprefspicker.setSocketProtectInstalled(true)
    }

    @JvmStatic
    external fun nativeAclCancel(instanceHex: ByteArray)

    /**
     * Unlike the other externals, the returned string is handed to the ACL worker as the command
     * result, not read as an error text.
     */
    @JvmStatic
    external fun nativeAclCommand(payload: ByteArray, context: Any?, instanceHex: String): String

    @JvmStatic
    external fun nativeAclForget(instanceHex: ByteArray)

    @JvmStatic
    external fun nativeAclPrepare(instanceHex: ByteArray)

    @JvmStatic
    external fun nativeAddSessionBypassTargets(targetsJson: ByteArray, addedCount: IntArray, outError: IntArray): String

    @JvmStatic
    external fun nativeBrowserProxy(outProxyUrl: Array<String?>, outError: IntArray): String

    @JvmStatic
    external fun nativeClearSessionBypassTargets(removedCount: IntArray, outError: IntArray): String

    @JvmStatic
    external fun nativeCompileVpnConfiguration(configYaml: ByteArray, outConfig: Array<String?>, outError: IntArray): String

    @JvmStatic
    external fun nativeConfigIpv6(configYaml: ByteArray, enabled: IntArray, outError: IntArray): String

    @JvmStatic
    external fun nativeConnectivityStatus(outJson: Array<String?>, outError: IntArray): String

    @JvmStatic
    external fun nativeDrainUserTraffic(outJson: Array<String?>, outError: IntArray): String

    /**
     * Used only by errorName to turn the numeric code from an outError slot into a rejection code.
     */
    @JvmStatic
    external fun nativeErrorCodeName(code: Int): String

    @JvmStatic
    external fun nativeIsRunning(running: IntArray, outError: IntArray): String

    /**
     * handle is the value produced by nativeStartRuntime, after parseHandle has parsed it back
     * from its unsigned decimal text.
     */
    @JvmStatic
    external fun nativeIsRuntimeRunning(handle: Long, running: IntArray, outError: IntArray): String

    @JvmStatic
    external fun nativeLastError(outError: Array<String?>, outCode: IntArray): String

    @JvmStatic
    external fun nativeNotifyNetworkChange(reason: Int, outError: IntArray): String

    @JvmStatic
    external fun nativePrimaryInstanceId(): String

    @JvmStatic
    external fun nativeProxyWebViewProxy(originHost: ByteArray, targetUrl: ByteArray, outProxyUrl: Array<String?>, outError: IntArray): String

    @JvmStatic
    private external fun nativeRegisterNatives()

    /**
     * expectedIdentity is an empty array when no identity is given, because performReload
     * substitutes ByteArray(0) for null.
     */
    @JvmStatic
    external fun nativeReload(configPath: ByteArray, expectedIdentity: ByteArray, outError: IntArray): String

    @JvmStatic
    external fun nativeReloadRuntime(handle: Long, configYaml: ByteArray, outError: IntArray): String

    @JvmStatic
    external fun nativeReloadTunFdYaml(configYaml: ByteArray, tunFd: Int, outputDirectory: ByteArray, outError: IntArray): String

    @JvmStatic
    external fun nativeRuntimeStatus(outJson: Array<String?>, outError: IntArray): String

    @JvmStatic
    external fun nativeSanitizeAclFile(inputPath: ByteArray, destinationPath: ByteArray, outPath: Array<String?>, outError: IntArray): String

    @JvmStatic
    external fun nativeSessionBypassSnapshot(outJson: Array<String?>, outError: IntArray): String

    @JvmStatic
    external fun nativeSetSocketProtect(enabled: Boolean, serviceClass: Class<*>)

    /**
     * outHandle stays zero when no runtime was created, and startRuntime treats that as a failure
     * even when the error text is empty.
     */
    @JvmStatic
    external fun nativeStartRuntime(configYaml: ByteArray, outputDirectory: ByteArray, outHandle: LongArray, outError: IntArray): String

    @JvmStatic
    external fun nativeStartTunFdYaml(configYaml: ByteArray, tunFd: Int, outputDirectory: ByteArray, outError: IntArray): String

    @JvmStatic
    external fun nativeStartYaml(configYaml: ByteArray, outputDirectory: ByteArray, outError: IntArray): String

    @JvmStatic
    external fun nativeStop(outError: IntArray): String

    @JvmStatic
    external fun nativeStopRuntime(handle: Long, outError: IntArray): String

    @JvmStatic
    external fun nativeTrafficSnapshot(outJson: Array<String?>, outError: IntArray): String

    @JvmStatic
    external fun nativeValidateConfig(configYaml: ByteArray, outError: IntArray): String

    @JvmStatic
    external fun nativeValidateTunFdYaml(configYaml: ByteArray, tunFd: Int, outError: IntArray): String
  }

  /**
   * Sends a device event carrying the instance hex and the completed and total counts. It is
   * skipped once aclWorker is closed, which invalidate does, and when there is no active React
   * instance, so nothing is emitted into a torn-down bridge.
   */
  fun emitAclProgress(instanceHex: String, completed: Double, total: Double) {
    if (!aclWorker.isClosed && getReactApplicationContext().hasActiveReactInstance()) {
      val params = Arguments.createMap().apply {
        putString(StringCipher.decode("", ""), instanceHex)
        putDouble(StringCipher.decode("", ""), completed)
        putDouble(StringCipher.decode("", ""), total)
      }
      getReactApplicationContext()
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(StringCipher.decode("", ""), params)
    }
  }

  /**
   * Shared helper for native calls that return JSON text, used by drainUserTraffic and
   * getConnectivityStatus. An empty error resolves with the out value, or a fallback string when
   * that slot stays null. A non-empty error rejects with the mapped code and the error text as
   * message. Any Throwable rejects with a fixed code.
   */
  private fun resolveJson(promise: Promise, block: (Array<String?>, IntArray) -> String) {
    try {
      val out = arrayOfNulls<String>(1)
      val outError = IntArray(1)
      val error = block(out, outError)
      if (error.isEmpty()) promise.resolve(out[0] ?: StringCipher.decode("", "")) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), error)
    } catch (t: Throwable) {
      promise.reject(StringCipher.decode("", ""), t)
    }
  }

  /**
   * Handles cross the bridge as unsigned decimal text, because startRuntime uses
   * Long.toUnsignedString, so parsing as ULong and reinterpreting keeps the full range. For
   * example, "18446744073709551615" becomes -1L. Zero, text starting with a minus sign and
   * non-numeric text all give null, and the callers reject on null.
   */
  private fun parseHandle(value: String): Long? =
    value.toULongOrNull()?.toLong()?.takeIf { it != 0L }

  /**
   * The block receives a setResult callback and does the lifecycle work with it. Both the
   * launcher's completion callback and the rejected-launch branch can try to settle the same
   * promise, so every settlement passes through deliver.
   */
  private fun submitLifecycle(
    promise: Promise,
    tag: String,
    block: ((Outcome) -> Unit) -> Unit,
  ) {
    // Set by the first deliver call. Any later outcome for the same promise is dropped.
    val delivered = AtomicBoolean(false)

    // Settles the promise at most once, whichever path finishes first.
    fun deliver(outcome: Outcome) {
      if (!delivered.compareAndSet(false, true)) return
      // An exception thrown while settling the promise is swallowed here, so it does not propagate
      // back into the code that reported the outcome.
      runCatching { settleLifecycle(promise, outcome) }
    }

    // A false return means the task was not accepted, so the promise is rejected at once under the
    // same tag.
    if (!lifecycleRunner.launch(tag, block) { outcome -> deliver(outcome) }) {
      deliver(Outcome.Failure(tag, StringCipher.decode("", ""), cause = null))
    }
  }

  /**
   * Empty means success and resolves true. For a Failure, the first field becomes the rejection
   * code. Callers fill that field with a service reply code, an errorName result or a fixed code,
   * so it is not always the submitLifecycle tag. A cause takes precedence over the message, and a
   * null message becomes an empty string.
   */
  private fun settleLifecycle(promise: Promise, outcome: Outcome) {
    when (outcome) {
      Outcome.Empty -> promise.resolve(true)
      is Outcome.Failure -> {
        val cause = outcome.cause
        if (cause != null) {
          promise.reject(outcome.tag, cause)
          return
        }
        promise.reject(outcome.tag, outcome.message ?: "")
      }
    }
  }

  /**
   * Picks one of two reload paths. When the service is running, the request goes to the service,
   * and the code waits up to 180 seconds for a reply whose null message means success. Otherwise
   * the reload runs in-process through nativeReload, which never receives tunFdJson, phaseSource
   * or the runtime identity. Any Throwable becomes a Failure that carries its cause.
   */
  private fun performReload(
    configPath: String,
    tunFdJson: String?,
    phaseSource: String?,
    setResult: ((Outcome) -> Unit),
    expectedRuntimeIdentity: String? = null,
    expectedIdentity: ByteArray? = null,
  ) {
    try {
      if (sharedprefspicker.isServiceRunning) {
        ServiceReplies.await(
          sharedprefspicker.requestReload(
            getReactApplicationContext(),
            configPath, tunFdJson, phaseSource, expectedRuntimeIdentity, expectedIdentity,
          ),
          180_000L,
        ) { reply ->
          if (reply.message == null) setResult(Outcome.Empty) else setResult(
            Outcome.Failure(reply.code, reply.message, cause = null),
          )
        }
        // Stops the in-process nativeReload from also running after the service path has been
        // taken.
        return
      }
      val error = IntArray(1)
      val result = nativeReload(configPath.toNativeBytes(), expectedIdentity ?: ByteArray(0), error)
      if (result.isEmpty()) setResult(Outcome.Empty) else setResult(
        Outcome.Failure(errorName(error[0], defaultCode = StringCipher.decode("", "")), result, cause = null),
      )
    } catch (error: Throwable) {
      setResult(Outcome.Failure(StringCipher.decode("", ""), error.message, cause = error))
    }
  }

  /**
   * VPN reloads are only allowed through the running service. Without it, the reload fails with a
   * fixed code and never reaches native code.
   */
  private fun performReloadVpn(
    configPath: String,
    tunFdJson: String?,
    phaseSource: String?,
    setResult: ((Outcome) -> Unit),
    expectedRuntimeIdentity: String? = null,
    expectedIdentity: ByteArray? = null,
  ) {
    if (!sharedprefspicker.isServiceRunning) {
      setResult(
        Outcome.Failure(
          StringCipher.decode("", ""),
          StringCipher.decode("", ""),
          cause = null,
        ),
      )
      return
    }
    performReload(configPath, tunFdJson, phaseSource, setResult, expectedRuntimeIdentity, expectedIdentity)
  }

  /**
   * Starts the runtime in-process, without the service. It passes the config path and the app's
   * files directory as the output directory and maps a non-empty error through errorName.
   */
  private fun startConfig(
    configPath: String,
    setResult: ((Outcome) -> Unit),
  ) {
    val error = IntArray(1)
    val result = nativeStartYaml(configPath.toNativeBytes(), getReactApplicationContext().getFilesDir().getAbsolutePath().toNativeBytes(), error)
    if (result.isEmpty()) setResult(Outcome.Empty) else setResult(
      Outcome.Failure(errorName(error[0], defaultCode = StringCipher.decode("", "")), result, cause = null),
    )
  }

  /**
   * If the service is already running, this becomes a VPN reload with the normalized runtime
   * identity instead of a second start. Otherwise it starts the VPN service and waits up to 30
   * seconds for a start error. On an error the service is stopped, so a failed start does not
   * leave it running.
   */
  private fun startVpnWorker(
    spec: VpnStartSpec,
    runtimeIdentity: String,
    setResult: ((Outcome) -> Unit),
  ) {
    if (sharedprefspicker.isServiceRunning) {
      performReloadVpn(
        spec.configPath, spec.tunFdJson, spec.phaseSource,
        setResult,
        expectedRuntimeIdentity = IdentityText.normalize(runtimeIdentity),
      )
      return
    }
    sharedprefspicker.startVpnService(getReactApplicationContext(), spec, IdentityText.normalize(runtimeIdentity))
    val error = sharedprefspicker.awaitStartError(30_000L)
    if (error != null) {
      sharedprefspicker.stopService(getReactApplicationContext())
      setResult(Outcome.Failure(StringCipher.decode("", ""), error, cause = null))
    } else {
      setResult(Outcome.Empty)
    }
  }

  /**
   * Same pattern as startVpnWorker for a config service. A running service instead gets a plain
   * reload with no tun fd, phase or identity.
   */
  private fun startService(
    configPath: String,
    setResult: ((Outcome) -> Unit),
  ) {
    if (sharedprefspicker.isServiceRunning) {
      performReload(configPath, null, null, setResult)
      return
    }
    sharedprefspicker.startConfigService(getReactApplicationContext(), configPath)
    val error = sharedprefspicker.awaitStartError(30_000L)
    if (error != null) {
      sharedprefspicker.stopService(getReactApplicationContext())
      setResult(Outcome.Failure(StringCipher.decode("", ""), error, cause = null))
    } else {
      setResult(Outcome.Empty)
    }
  }

  /**
   * Delegates to performReload, which chooses between the service path and the in-process path at
   * call time.
   */
  private fun reloadService(
    configPath: String,
    setResult: ((Outcome) -> Unit),
  ) {
    performReload(configPath, null, null, setResult)
  }

  /**
   * Normalizes the expected runtime identity and forwards the parsed ACL identity.
   * performReloadVpn then rejects the reload if the service is not running.
   */
  private fun reloadVpnConfig(
    configPath: String,
    tunFdJson: String,
    phaseSource: String,
    expectedRuntimeIdentity: String,
    identity: ByteArray?,
    setResult: ((Outcome) -> Unit),
  ) {
    performReloadVpn(
      configPath, tunFdJson, phaseSource, setResult,
      expectedRuntimeIdentity = IdentityText.normalize(expectedRuntimeIdentity),
      expectedIdentity = identity,
    )
  }

  /**
   * A running service is stopped, and the code waits up to 10 seconds for a stop error, where null
   * means success. Otherwise the in-process runtime is stopped through nativeStop.
   */
  private fun stopService(setResult: ((Outcome) -> Unit)) {
    if (sharedprefspicker.isServiceRunning) {
      sharedprefspicker.stopService(getReactApplicationContext())
      val error = sharedprefspicker.awaitStopError(10_000L)
      if (error == null) setResult(Outcome.Empty) else setResult(
        Outcome.Failure(StringCipher.decode("", ""), error, cause = null),
      )
      return
    }
    val error = IntArray(1)
    val result = nativeStop(error)
    if (result.isEmpty()) setResult(Outcome.Empty) else setResult(
      Outcome.Failure(errorName(error[0], defaultCode = StringCipher.decode("", "")), result, cause = null),
    )
  }

  /**
   * An empty input means no identity and returns null. Anything else must be a JSON object with
   * exactly two keys, both of which read as non-blank strings. For example, a third key fails the
   * length check, and a missing key throws from getString. Every failure is rethrown as
   * IllegalArgumentException, which reloadVpn catches. On success the original text is encoded,
   * not a re-serialized copy.
   */
  private fun reloadExpectedIdentity(value: String): ByteArray? {
    if (value.isEmpty()) return null
    try {
      val json = JSONObject(value)
      require(json.length() == 2) { StringCipher.decode("", "") }
      val primary = json.getString(StringCipher.decode("", ""))
      require(!primary.isBlank()) { StringCipher.decode("", "") }
      val secondary = json.getString(StringCipher.decode("", ""))
      require(!secondary.isBlank()) { StringCipher.decode("", "") }
      return value.toNativeBytes()
    } catch (error: Exception) {
      throw IllegalArgumentException(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Returns one of three states: no PowerManager available, exempt, or not exempt.
   * requestBatteryOptimizationExemption and onActivityResult compare the result against one of
   * these states.
   */
  private fun batteryOptimizationState(): String {
    val manager = reactApplicationContext.getSystemService(PowerManager::class.java) ?: return StringCipher.decode("", "")
    return if (manager.isIgnoringBatteryOptimizations(reactApplicationContext.packageName)) {
      StringCipher.decode("", "")
    } else {
      StringCipher.decode("", "")
    }
  }

  /**
   * Tries the intents in order and returns true on the first one that resolves and starts. It
   * returns false when none can be launched.
   */
  private fun launchFirstResolvable(intents: List<Intent>): Boolean {
    val context = reactApplicationContext
    val activity = context.getCurrentActivity()
    for (candidate in intents) {
      // Works on a copy, so adding flags never changes the intents in the caller's list.
      val intent = Intent(candidate)
      // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK. Without
      // it, Android throws instead of launching.
      if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      if (intent.resolveActivity(context.getPackageManager()) == null) continue
      val launched = runCatching {
        if (activity != null) activity.startActivity(intent) else context.startActivity(intent)
      }
      // A failed launch falls through to the next candidate.
      if (launched.isSuccess) return true
    }
    return false
  }

  /**
   * Falls back to the caller's defaultCode when the native name matches either of two specific
   * names. Any other name is used as the rejection code.
   */
  private fun errorName(code: Int, defaultCode: String): String {
    val name = nativeErrorCodeName(code)
    return if (name == StringCipher.decode("", "") || name == StringCipher.decode("", "")) {
      defaultCode
    } else {
      name
    }
  }

  /**
   * Ordered fallbacks for launchFirstResolvable: an action with a category, two explicit
   * components, then two plain actions. The first one that resolves and starts wins.
   */
  private fun privateDnsSettingsIntents(): List<Intent> = listOf(
    Intent(StringCipher.decode("", ""))
      .addCategory(StringCipher.decode("", "")),
    Intent().setClassName(
      StringCipher.decode("", ""),
      StringCipher.decode("", ""),
    ),
    Intent().setClassName(
      StringCipher.decode("", ""),
      StringCipher.decode("", ""),
    ),
    Intent(StringCipher.decode("", "")),
    Intent(StringCipher.decode("", "")),
  )

  /**
   * Always returns the same four keys. Below Android P, private DNS settings do not exist, so a
   * fixed object with false flags is returned. On P and above, two Settings.Global values are
   * read. Three known raw modes are renamed, any other non-empty mode passes through, and an empty
   * mode gets a default. The last key records whether the mode equals one particular value. Any
   * exception is logged and the same fixed shape is returned.
   */
  private fun privateDnsStatus(): JSONObject {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return JSONObject()
        .put(StringCipher.decode("", ""), false)
        .put(StringCipher.decode("", ""), StringCipher.decode("", ""))
        .put(StringCipher.decode("", ""), "")
        .put(StringCipher.decode("", ""), false)
    }

    return try {
      val resolver = reactApplicationContext.getContentResolver()
      // A missing setting becomes an empty string, so it reaches the else branch and gets the
      // default mode.
      val rawMode = Settings.Global.getString(resolver, StringCipher.decode("", "")) ?: ""
      val specifier = Settings.Global.getString(resolver, StringCipher.decode("", "")) ?: ""
      val mode = when (rawMode) {
        StringCipher.decode("", "") -> StringCipher.decode("", "")
        StringCipher.decode("", "") -> StringCipher.decode("", "")
        StringCipher.decode("", "") -> StringCipher.decode("", "")
        else -> rawMode.ifEmpty { StringCipher.decode("", "") }
      }
      JSONObject()
        .put(StringCipher.decode("", ""), true)
        .put(StringCipher.decode("", ""), mode)
        .put(StringCipher.decode("", ""), specifier)
        .put(StringCipher.decode("", ""), mode == StringCipher.decode("", ""))
    } catch (exception: Exception) {
      Log.w(NAME, StringCipher.decode("", ""), exception)
      JSONObject()
        .put(StringCipher.decode("", ""), false)
        .put(StringCipher.decode("", ""), StringCipher.decode("", ""))
        .put(StringCipher.decode("", ""), "")
        .put(StringCipher.decode("", ""), false)
    }
  }

  /**
   * The event name is ignored. Only the listener count is forwarded to the subscription.
   */
  override fun addListener(eventName: String) {
    vpnStatusSubscription.addListener()
  }

  override fun removeListeners(count: Double) {
    vpnStatusSubscription.removeListeners(count)
  }

  /**
   * Required by ActivityEventListener. New intents are not used.
   */
  override fun onNewIntent(intent: Intent) = Unit

  /**
   * Each parked promise is cleared before it is resolved, so a later result with the same code
   * finds null and is ignored. The battery branch re-reads the real exemption state instead of
   * trusting resultCode. The VPN branch treats RESULT_OK as granted and resolves JSON text with
   * the same shape that prepare builds.
   */
  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == BATTERY_OPTIMIZATION_REQUEST) {
      // No parked promise means no caller is waiting, so the result is dropped.
      val promise = pendingBatteryOptimization ?: return
      pendingBatteryOptimization = null
      promise.resolve(batteryOptimizationState() == StringCipher.decode("", ""))
      return
    }
    if (requestCode != VPN_PREPARE_REQUEST) return
    val promise = pendingPrepare ?: return
    pendingPrepare = null
    val granted = resultCode == Activity.RESULT_OK
    promise.resolve(
      JSONObject()
        .put(StringCipher.decode("", ""), StringCipher.decode("", ""))
        .put(StringCipher.decode("", ""), StringCipher.decode(if (granted) "" else "", ""))
        .put(StringCipher.decode("", ""), StringCipher.decode("", ""))
        .put(StringCipher.decode("", ""), StringCipher.decode("", ""))
        .put(StringCipher.decode("", ""), batteryOptimizationState())
        .put(StringCipher.decode("", ""), StringCipher.decode(if (granted) "" else "", ""))
        .put(StringCipher.decode("", ""), granted)
        .toString(),
    )
  }

  override fun getName(): String = NAME

  /**
   * VpnService.prepare returns null when consent is already in place, and the status is then
   * resolved at once with granted true. With no foreground activity, the dialog cannot be shown,
   * so the not-granted status is resolved instead of waiting. Otherwise the promise is parked and
   * the consent dialog is launched.
   */
  override fun prepare(promise: Promise) {
    val intent = VpnService.prepare(getReactApplicationContext())
    val status = JSONObject()
      .put(StringCipher.decode("", ""), StringCipher.decode("", ""))
      .put(StringCipher.decode("", ""), StringCipher.decode(if (intent == null) "" else "", ""))
      .put(StringCipher.decode("", ""), StringCipher.decode("", ""))
      .put(StringCipher.decode("", ""), StringCipher.decode("", ""))
      .put(StringCipher.decode("", ""), batteryOptimizationState())
      .put(StringCipher.decode("", ""), StringCipher.decode(if (intent == null) "" else "", ""))
      .put(StringCipher.decode("", ""), intent == null)
    if (intent == null) {
      promise.resolve(status.toString())
      return
    }
    val activity = reactApplicationContext.getCurrentActivity()
    if (activity == null) {
      promise.resolve(status.toString())
      return
    }
    pendingPrepare = promise
    activity.startActivityForResult(intent, VPN_PREPARE_REQUEST)
  }

  /**
   * Takes the native status JSON, decorates it with the service's state and running flag, then
   * adds the service details under one more key. A native error rejects with the mapped code. A
   * parse failure of the native text is caught and rejects with a fixed code.
   */
  override fun getStatus(promise: Promise) {
    try {
      val out = arrayOfNulls<String>(1)
      val outError = IntArray(1)
      val result = nativeRuntimeStatus(out, outError)
      if (result.isNotEmpty()) {
        promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
        return
      }
      val status = StatusDecorator.decorate(
        JSONObject(out[0] ?: StringCipher.decode("", "")),
        sharedprefspicker.serviceState,
        sharedprefspicker.isServiceRunning,
      )
      status.put(StringCipher.decode("", ""), sharedprefspicker.serviceDetails)
      promise.resolve(status.toString())
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  override fun getBrowserProxy(promise: Promise) {
    try {
      val out = arrayOfNulls<String>(1)
      val outError = IntArray(1)
      val result = nativeBrowserProxy(out, outError)
      if (result.isEmpty()) promise.resolve(out[0] ?: StringCipher.decode("", "")) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Unlike getBrowserProxy, a successful call that leaves the out slot null rejects with its own
   * code instead of resolving a fallback.
   */
  override fun getProxyWebViewProxy(originHost: String, targetUrl: String, promise: Promise) {
    try {
      val out = arrayOfNulls<String>(1)
      val outError = IntArray(1)
      val result = nativeProxyWebViewProxy(originHost.toNativeBytes(), targetUrl.toNativeBytes(), out, outError)
      when {
        result.isNotEmpty() -> promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
        out[0] == null -> promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
        else -> promise.resolve(out[0])
      }
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  override fun getSessionBypassTargets(promise: Promise) {
    try {
      val out = arrayOfNulls<String>(1)
      val outError = IntArray(1)
      val result = nativeSessionBypassSnapshot(out, outError)
      if (result.isEmpty()) promise.resolve(out[0] ?: StringCipher.decode("", "")) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Copies the JS array into a JSON array of strings for the native call. It resolves whether the
   * reported count is nonzero, so a successful call with a count of 0 resolves false.
   */
  override fun addSessionBypassTargets(targets: ReadableArray, promise: Promise) {
    try {
      val json = JSONArray()
      for (index in 0 until targets.size()) json.put(targets.getString(index))
      val outCount = IntArray(1)
      val outError = IntArray(1)
      val result = nativeAddSessionBypassTargets(
        json.toString().toNativeBytes(),
        outCount,
        outError,
      )
      if (result.isEmpty()) promise.resolve(outCount[0] != 0) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Resolves true only when the native side reports a nonzero removed count.
   */
  override fun clearSessionBypassTargets(promise: Promise) {
    try {
      val outCount = IntArray(1)
      val outError = IntArray(1)
      val result = nativeClearSessionBypassTargets(outCount, outError)
      if (result.isEmpty()) promise.resolve(outCount[0] != 0) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Resolving requires both an empty error and a non-null destination. An empty error with a null
   * destination still rejects, with an empty message.
   */
  override fun sanitizeAclFile(inputPath: String, destinationPath: String, promise: Promise) {
    try {
      val output = arrayOfNulls<String>(1)
      val outError = IntArray(1)
      val result = nativeSanitizeAclFile(
        inputPath.toNativeBytes(),
        destinationPath.toNativeBytes(),
        output,
        outError,
      )
      val destination = output[0]
      if (result.isEmpty() && destination != null) promise.resolve(destination) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Nothing is installed here. The promise simply resolves true.
   */
  override fun installService(promise: Promise) = promise.resolve(true)

  /**
   * The subscription is disposed and the ACL worker closed, which also stops emitAclProgress,
   * before the lifecycle runner is shut down and the base class is invalidated.
   */
  override fun invalidate() {
    vpnStatusSubscription.dispose()
    aclWorker.close()
    lifecycleRunner.shutdown()
    super.invalidate()
  }

  override fun reload(configPath: String, promise: Promise) {
    submitLifecycle(promise, tag = StringCipher.decode("", "")) { setResult -> reloadService(configPath, setResult) }
  }

  /**
   * A true hasExpectedRuntimeIdentity is rejected outright. VpnStartSpec.parse is used only as
   * validation, and its result is discarded. The ACL identity is checked before submission, so
   * malformed input rejects synchronously and no lifecycle task is queued.
   */
  override fun reloadVpn(
    configPath: String,
    tunFdJson: String,
    phaseSource: String,
    hasExpectedRuntimeIdentity: Boolean,
    expectedRuntimeIdentity: String,
    aclIdentity: String,
    promise: Promise,
  ) {
    if (hasExpectedRuntimeIdentity) return promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
    try {
      VpnStartSpec.parse(configPath, tunFdJson, phaseSource)
    } catch (error: IllegalArgumentException) {
      return promise.reject(StringCipher.decode("", ""), error)
    }
    val identity = try {
      reloadExpectedIdentity(aclIdentity)
    } catch (error: IllegalArgumentException) {
      return promise.reject(StringCipher.decode("", ""), error)
    }
    submitLifecycle(promise, tag = StringCipher.decode("", "")) { setResult -> reloadVpnConfig(configPath, tunFdJson, phaseSource, expectedRuntimeIdentity, identity, setResult) }
  }

  /**
   * A config that matches isYamlConfig runs through the service and needs VPN consent first, so a
   * non-null consent intent rejects. Any other config starts in-process through startConfig.
   */
  override fun start(configPath: String, promise: Promise) {
    try {
      if (isYamlConfig(configPath)) {
        if (VpnService.prepare(getReactApplicationContext()) != null) {
          return promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
        }
        submitLifecycle(promise, tag = StringCipher.decode("", "")) { setResult -> startService(configPath, setResult) }
      } else {
        submitLifecycle(promise, tag = StringCipher.decode("", "")) { setResult -> startConfig(configPath, setResult) }
      }
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Checks run in this order: the identity flag, spec parsing, the config pattern, then VPN
   * consent. Only when all pass is the work submitted. An IllegalArgumentException, such as one
   * from VpnStartSpec.parse, rejects with its message and the error.
   */
  override fun startVpn(
    configPath: String,
    tunFdJson: String,
    phaseSource: String,
    hasExpectedRuntimeIdentity: Boolean,
    expectedRuntimeIdentity: String,
    promise: Promise,
  ) {
    try {
      if (hasExpectedRuntimeIdentity) {
        return promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      }
      val spec = VpnStartSpec.parse(configPath, tunFdJson, phaseSource)
      if (!isYamlConfig(configPath)) {
        return promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      }
      if (VpnService.prepare(getReactApplicationContext()) != null) {
        return promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      }
      submitLifecycle(promise, tag = StringCipher.decode("", "")) { setResult -> startVpnWorker(spec, expectedRuntimeIdentity, setResult) }
    } catch (error: IllegalArgumentException) {
      promise.reject(StringCipher.decode("", ""), error.message, error)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  override fun stop(promise: Promise) {
    try {
      submitLifecycle(promise, tag = StringCipher.decode("", "")) { setResult -> stopService(setResult) }
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Resolves the handle as unsigned decimal text, which parseHandle reads back later. A zero
   * handle rejects even when the error text is empty.
   */
  override fun startRuntime(configYaml: String, promise: Promise) {
    try {
      val handle = LongArray(1)
      val outError = IntArray(1)
      val result = nativeStartRuntime(
        configYaml.toNativeBytes(),
        getReactApplicationContext().getFilesDir().getAbsolutePath().toNativeBytes(),
        handle,
        outError,
      )
      if (result.isEmpty() && handle[0] != 0L) promise.resolve(java.lang.Long.toUnsignedString(handle[0])) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * A handle that parseHandle rejects never reaches native code.
   */
  override fun reloadRuntime(handle: String, configYaml: String, promise: Promise) {
    try {
      val parsed = parseHandle(handle)
      if (parsed == null) promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      else {
        val error = IntArray(1)
        val result = nativeReloadRuntime(parsed, configYaml.toNativeBytes(), error)
        if (result.isEmpty()) promise.resolve(true) else promise.reject(errorName(error[0], defaultCode = StringCipher.decode("", "")), result)
      }
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  override fun stopRuntime(handle: String, promise: Promise) {
    try {
      val parsed = parseHandle(handle)
      if (parsed == null) promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      else {
        val error = IntArray(1)
        val result = nativeStopRuntime(parsed, error)
        if (result.isEmpty()) promise.resolve(true) else promise.reject(errorName(error[0], defaultCode = StringCipher.decode("", "")), result)
      }
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * A config that matches isYamlConfig goes to the tun-fd validator with a tun fd of 0. Any other
   * config goes to the plain validator.
   */
  override fun validateConfig(configYaml: String, promise: Promise) {
    try {
      val error = IntArray(1)
      val config = configYaml.toNativeBytes()
      val result = if (isYamlConfig(configYaml)) {
        nativeValidateTunFdYaml(config, 0, error)
      } else {
        nativeValidateConfig(config, error)
      }
      if (result.isEmpty()) promise.resolve(true) else promise.reject(errorName(error[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * A null out value resolves as an empty string.
   */
  override fun getLastError(promise: Promise) {
    try {
      val out = arrayOfNulls<String>(1)
      val outError = IntArray(1)
      val result = nativeLastError(out, outError)
      if (result.isEmpty()) promise.resolve(out[0] ?: "") else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  /**
   * Any nonzero value in the running slot resolves true.
   */
  override fun isRunning(promise: Promise) {
    try {
      val running = IntArray(1)
      val outError = IntArray(1)
      val result = nativeIsRunning(running, outError)
      if (result.isEmpty()) promise.resolve(running[0] != 0) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), result)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  override fun isRuntimeRunning(handle: String, promise: Promise) {
    try {
      val parsed = parseHandle(handle)
      if (parsed == null) promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      else {
        val running = IntArray(1)
        val error = IntArray(1)
        val result = nativeIsRuntimeRunning(parsed, running, error)
        if (result.isEmpty()) promise.resolve(running[0] != 0) else promise.reject(errorName(error[0], defaultCode = StringCipher.decode("", "")), result)
      }
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  override fun drainUserTraffic(promise: Promise) = resolveJson(promise) { out, error -> nativeDrainUserTraffic(out, error) }

  /**
   * The snapshot text is logged before it is resolved, and a null slot is replaced by a fallback
   * string.
   */
  override fun getTrafficStats(promise: Promise) {
    try {
      val out = arrayOfNulls<String>(1)
      val error = IntArray(1)
      val result = nativeTrafficSnapshot(out, error)
      if (result.isNotEmpty()) promise.reject(errorName(error[0], defaultCode = StringCipher.decode("", "")), result)
      else (out[0] ?: StringCipher.decode("", "")).also { Log.i(StringCipher.decode("", ""), it); promise.resolve(it) }
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  override fun getPrivateDnsStatus(promise: Promise) = promise.resolve(privateDnsStatus().toString())

  /**
   * Resolves with whether any of the private DNS intents could be launched.
   */
  override fun openPrivateDnsSettings(promise: Promise) = promise.resolve(launchFirstResolvable(privateDnsSettingsIntents()))

  /**
   * Resolves true at once when the app is already exempt. Only one request may be pending, and a
   * foreground activity is required. The settings intent carries the package URI and must resolve
   * before the promise is parked. onActivityResult later resolves it with the re-checked state.
   */
  override fun requestBatteryOptimizationExemption(promise: Promise) {
    if (batteryOptimizationState() == StringCipher.decode("", "")) {
      promise.resolve(true)
      return
    }
    if (pendingBatteryOptimization != null) {
      promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      return
    }
    val activity = reactApplicationContext.getCurrentActivity()
    if (activity == null) {
      promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      return
    }
    val intent = Intent(
      StringCipher.decode("", ""),
      Uri.parse(StringCipher.decode("", "") + reactApplicationContext.packageName),
    )
    if (intent.resolveActivity(reactApplicationContext.getPackageManager()) == null) {
      promise.reject(StringCipher.decode("", ""), StringCipher.decode("", ""))
      return
    }
    pendingBatteryOptimization = promise
    activity.startActivityForResult(intent, BATTERY_OPTIMIZATION_REQUEST)
  }

  /**
   * The diagnostic log is wrapped in runCatching, so a logging failure cannot change the outcome.
   * Success needs both an empty error and a non-null compiled config.
   */
  override fun compileVpnConfiguration(configYaml: String, promise: Promise) {
    try {
      val config = arrayOfNulls<String>(1)
      val outError = IntArray(1)
      val error = nativeCompileVpnConfiguration(configYaml.toNativeBytes(), config, outError)
      val jsonConfig = config[0]
      runCatching {
        Log.i(
          StringCipher.decode("", ""),
          DiagnosticMessages.wrapPayload(configYaml, error.isEmpty() && jsonConfig != null),
        )
      }
      if (error.isEmpty() && jsonConfig != null) promise.resolve(jsonConfig) else promise.reject(errorName(outError[0], defaultCode = StringCipher.decode("", "")), error)
    } catch (error: Throwable) {
      promise.reject(StringCipher.decode("", ""), error)
    }
  }

  override fun getConnectivityStatus(promise: Promise) = resolveJson(promise) { out, error -> nativeConnectivityStatus(out, error) }

  override fun aclUpdaterCommand(instanceHex: String, payload: String, promise: Promise) {
    // The worker receives one callback that resolves and one that rejects the promise.
    aclWorker.submit(instanceHex, payload, { result -> promise.resolve(result) }) { error -> promise.reject(StringCipher.decode("", ""), error) }
  }

  /**
   * Cancels directly in native code without going through the worker, and returns no promise.
   */
  override fun aclUpdaterCancel(instanceHex: String) = nativeAclCancel(instanceHex.toByteArray(Charsets.UTF_8))
}
