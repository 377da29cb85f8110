/*
 * Callers in the same process work through the companion. startVpnService or startConfigService
 * puts in a fresh start future and sends an intent, and awaitStartError then waits on that future.
 * stopService and awaitStopError pair the same way. requestReload parks a reply future under a
 * numbered id that the reload intent carries. The worker completes these futures and publishes the
 * state, the running flag and the details as volatile companion fields that other threads read.
 */
package com.file.async

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import core.ServiceReplies
import core.toNativeBytes
import org.json.JSONObject
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger

/**
 * The VPN service that NetworkRuntime starts, reloads and stops: it runs the native engine over
 * a TUN interface built from the TUN settings (or from the config the engine compiles), or over
 * a plain config. Its work runs in order on one thread; NetworkRuntime waits for the outcomes.
 */
class sharedprefspicker : VpnService() {
  /**
   * One daemon thread runs start, reload and the stop queued by onDestroy one after another. This
   * way tun and runtimeIdentity are touched only on this thread, and a reload that arrives right
   * after a start runs once that start ends.
   */
  private val worker = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "sharedprefspicker").apply { isDaemon = true }
  }

  private var tun: ParcelFileDescriptor? = null

  private var runtimeIdentity: String? = null

  override fun onCreate() {
    super.onCreate()
    internalstyle.installSocketProtect()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    when (intent?.action) {
      // Any other action, or a null intent, is ignored. START_NOT_STICKY keeps the system from
      // recreating the service after it is killed.
      ACTION_START_VPN, ACTION_START_CONFIG -> worker.execute { start(intent) }
      ACTION_RELOAD -> worker.execute { reload(intent) }
    }
    return START_NOT_STICKY
  }

  override fun onDestroy() {
    // The stop runs behind any pending start or reload, and nativeStop runs only after a
    // successful start. An empty result means success and completes stopResult with null.
    worker.execute {
      val error = IntArray(1)
      val result = if (isServiceRunning) internalstyle.nativeStop(error) else ""
      tun?.close()
      tun = null
      isServiceRunning = false
      serviceState = STATE_STOPPED
      stopResult.complete(result.ifEmpty { null })
    }
    worker.shutdown()
    super.onDestroy()
  }

  private fun start(intent: Intent) {
    serviceState = STATE_STARTING
    val configPath = intent.getStringExtra(EXTRA_CONFIG_PATH).orEmpty()
    val error = IntArray(1)
    // Any Throwable from establish or the native start becomes its text, so the outcome is always
    // a string: empty on success, otherwise the error.
    val result = try {
      if (intent.action == ACTION_START_VPN) {
        val fd = establish(configPath, intent.getStringExtra(EXTRA_TUN_FD_JSON))
        internalstyle.nativeStartTunFdYaml(configPath.toNativeBytes(), fd, filesDir.absolutePath.toNativeBytes(), error)
      } else {
        internalstyle.nativeStartYaml(configPath.toNativeBytes(), filesDir.absolutePath.toNativeBytes(), error)
      }
    } catch (failure: Throwable) {
      failure.toString()
    }
    // On failure the interface is closed and the text completes startResult, which awaitStartError
    // then returns.
    if (result.isNotEmpty()) {
      tun?.close()
      tun = null
      serviceState = STATE_FAILED
      startResult.complete(result)
      return
    }
    // These fields are written before startResult completes, so a caller whose await returns null
    // already sees them. A null phaseSource or identity makes JSONObject.put remove that key.
    runtimeIdentity = intent.getStringExtra(EXTRA_RUNTIME_IDENTITY)
    isServiceRunning = true
    serviceState = STATE_RUNNING
    serviceDetails = JSONObject()
      .put("mode", if (tun != null) "vpn" else "config")
      .put("instanceId", internalstyle.nativePrimaryInstanceId())
      .put("phaseSource", intent.getStringExtra(EXTRA_PHASE_SOURCE))
      .put("runtimeIdentity", runtimeIdentity)
      .put("socketProtect", socketProtectInstalled)
    startResult.complete(null)
  }

  /** Builds the TUN interface from the settings JSON: address (CIDR), mtu, routes (CIDRs) and dns (addresses). */
  private fun establish(configPath: String, tunFdJson: String?): Int {
    val settings = JSONObject(tunFdJson ?: compile(configPath))
    val builder = Builder().setSession(settings.optString("session", "NetworkRuntime"))
    val (address, prefix) = cidr(settings.getString("address"))
    builder.addAddress(address, prefix).setMtu(settings.optInt("mtu", 1500))
    val routes = settings.optJSONArray("routes")
    for (index in 0 until (routes?.length() ?: 0)) {
      val (route, routePrefix) = cidr(routes!!.getString(index))
      builder.addRoute(route, routePrefix)
    }
    val dns = settings.optJSONArray("dns")
    for (index in 0 until (dns?.length() ?: 0)) builder.addDnsServer(dns!!.getString(index))
    // VpnService.Builder.establish returns null when the app is not prepared as the device's VPN,
    // and this turns that case into a start error.
    val established = builder.establish() ?: throw IllegalStateException("The VPN interface was not granted")
    tun = established
    return established.fd
  }

  private fun compile(configPath: String): String {
    val out = arrayOfNulls<String>(1)
    val error = IntArray(1)
    val result = internalstyle.nativeCompileVpnConfiguration(configPath.toNativeBytes(), out, error)
    check(result.isEmpty()) { result }
    return out[0] ?: throw IllegalStateException("The engine compiled no VPN configuration")
  }

  private fun cidr(value: String): Pair<String, Int> {
    val parts = value.split('/')
    require(parts.size == 2) { "Not an address/prefix: $value" }
    // Exactly one slash is accepted. A prefix that is not a number throws NumberFormatException,
    // which also ends as a start error.
    return parts[0] to parts[1].toInt()
  }

  private fun reload(intent: Intent) {
    // An unknown or already used id has no waiter, so the intent is dropped. Removing the id first
    // means each reply is completed at most once.
    val reply = replies.remove(intent.getIntExtra(EXTRA_REPLY, -1)) ?: return
    val expected = intent.getStringExtra(EXTRA_RUNTIME_IDENTITY)
    if (!isServiceRunning) {
      reply.complete(ServiceReplies.Reply("NOT_RUNNING", "The VPN service is not running"))
      return
    }
    // A null expected identity skips this check; otherwise it must equal the identity stored by
    // start.
    if (expected != null && expected != runtimeIdentity) {
      reply.complete(ServiceReplies.Reply("IDENTITY_MISMATCH", "The VPN service runs another identity"))
      return
    }
    val error = IntArray(1)
    val configPath = intent.getStringExtra(EXTRA_CONFIG_PATH).orEmpty()
    val result = internalstyle.nativeReload(
      configPath.toNativeBytes(),
      intent.getByteArrayExtra(EXTRA_EXPECTED_IDENTITY) ?: ByteArray(0),
      error,
    )
    if (result.isEmpty()) {
      // The details are copied, changed, and only then published through the volatile field, so
      // readers never see a half-updated object.
      serviceDetails = JSONObject(serviceDetails.toString()).put("phaseSource", intent.getStringExtra(EXTRA_PHASE_SOURCE))
      reply.complete(ServiceReplies.Reply("", null))
    } else {
      // The failure code is the engine's name for error[0], and it is paired with the engine's
      // text.
      reply.complete(ServiceReplies.Reply(internalstyle.nativeErrorCodeName(error[0]), result))
    }
  }

  companion object {
    private const val ACTION_START_VPN = "com.file.async.action.START_VPN"
    private const val ACTION_START_CONFIG = "com.file.async.action.START_CONFIG"
    private const val ACTION_RELOAD = "com.file.async.action.RELOAD"
    private const val EXTRA_CONFIG_PATH = "configPath"
    private const val EXTRA_TUN_FD_JSON = "tunFdJson"
    private const val EXTRA_PHASE_SOURCE = "phaseSource"
    private const val EXTRA_RUNTIME_IDENTITY = "runtimeIdentity"
    private const val EXTRA_EXPECTED_IDENTITY = "expectedIdentity"
    private const val EXTRA_REPLY = "reply"
    private const val STATE_STARTING = "starting"
    private const val STATE_RUNNING = "running"
    private const val STATE_FAILED = "failed"
    private const val STATE_STOPPED = "stopped"

    @Volatile
    var isServiceRunning = false
      private set

    @Volatile
    var serviceState = STATE_STOPPED
      private set

    @Volatile
    var serviceDetails = JSONObject()
      private set

    @Volatile
    private var socketProtectInstalled = false

    @Volatile
    private var startResult = CompletableFuture<String?>()

    @Volatile
    private var stopResult = CompletableFuture<String?>()

    private val replyIds = AtomicInteger()

    private val replies = ConcurrentHashMap<Int, CompletableFuture<ServiceReplies.Reply>>()

    @JvmStatic
    fun setSocketProtectInstalled(installed: Boolean) {
      socketProtectInstalled = installed
    }

    fun startVpnService(context: Context, spec: VpnStartSpec, runtimeIdentity: String?) {
      // A fresh future per start means awaitStartError waits on this start rather than on an
      // earlier outcome.
      startResult = CompletableFuture()
      context.startService(
        Intent(context, sharedprefspicker::class.java).setAction(ACTION_START_VPN)
          .putExtra(EXTRA_CONFIG_PATH, spec.configPath)
          .putExtra(EXTRA_TUN_FD_JSON, spec.tunFdJson)
          .putExtra(EXTRA_PHASE_SOURCE, spec.phaseSource)
          .putExtra(EXTRA_RUNTIME_IDENTITY, runtimeIdentity),
      )
    }

    fun startConfigService(context: Context, configPath: String) {
      startResult = CompletableFuture()
      context.startService(
        Intent(context, sharedprefspicker::class.java).setAction(ACTION_START_CONFIG)
          .putExtra(EXTRA_CONFIG_PATH, configPath),
      )
    }

    /** Asks the running service to reload its config. The TUN interface stays as it was started: new TUN settings take effect on the next start. */
    fun requestReload(
      context: Context,
      configPath: String,
      tunFdJson: String?,
      phaseSource: String?,
      expectedRuntimeIdentity: String?,
      expectedIdentity: ByteArray?,
    ): Future<ServiceReplies.Reply> {
      // Ids start at 1, so the -1 default that reload reads never matches a waiting reply.
      val id = replyIds.incrementAndGet()
      val reply = CompletableFuture<ServiceReplies.Reply>()
      replies[id] = reply
      context.startService(
        Intent(context, sharedprefspicker::class.java).setAction(ACTION_RELOAD)
          .putExtra(EXTRA_REPLY, id)
          .putExtra(EXTRA_CONFIG_PATH, configPath)
          .putExtra(EXTRA_PHASE_SOURCE, phaseSource)
          .putExtra(EXTRA_RUNTIME_IDENTITY, expectedRuntimeIdentity)
          .putExtra(EXTRA_EXPECTED_IDENTITY, expectedIdentity),
      )
      // Only the worker's reload removes and completes this future, with NOT_RUNNING,
      // IDENTITY_MISMATCH, an engine code name, or an empty code on success.
      return reply
    }

    /** The start's error, null once the service runs; a start that has not ended in time is an error. */
    fun awaitStartError(timeoutMs: Long): String? = await(startResult, timeoutMs, "start")

    fun awaitStopError(timeoutMs: Long): String? = await(stopResult, timeoutMs, "stop")

    fun stopService(context: Context) {
      // When no service instance exists, no onDestroy runs, so awaitStopError ends by timeout.
      stopResult = CompletableFuture()
      context.stopService(Intent(context, sharedprefspicker::class.java))
    }

    private fun await(result: Future<String?>, timeoutMs: Long, what: String): String? =
      try {
        // A timeout becomes a message instead of an exception. For example, 5000 ms for a start
        // yields "The VPN service did not start within 5000 ms", while the future stays pending.
        result.get(timeoutMs, TimeUnit.MILLISECONDS)
      } catch (_: TimeoutException) {
        "The VPN service did not $what within $timeoutMs ms"
      }
  }
}
