/*
 * Exposes to JavaScript the app-update steps: reading its own package name, checking and opening
 * the install-from-unknown-sources permission, reading an APK archive's metadata, opening a store
 * page, and installing an APK. An install runs as a single InstallRequest held in pendingInstall:
 * startInstall checks the file and permission, continueInstall hands preparation to installWorker,
 * and onPrepareResult passes the prepared file to AppUpdateManager. All request state is read and
 * changed on the main looper, and every outcome goes through finish, which settles the request
 * once. A deadline timer, host destroy and invalidate can each end a pending request early.
 */
package com.zenbevik.utilsettings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import androidx.core.content.pm.PackageInfoCompat
import com.zenbevik.utilsettings.SafeComponentLauncherKt.safeStartActivity
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

@ReactModule(name = "AppUpdater")
class AppUpdaterModule @JvmOverloads constructor(
  private val reactContext: ReactApplicationContext,
  private val installWorker: ExecutorService =
    Executors.newSingleThreadExecutor { newInstallThread(it) },
) : NativeAppUpdaterSpec(reactContext), ActivityEventListener, LifecycleEventListener {
  private val appUpdateManager: AppUpdateManager by lazy { AppUpdateManager(reactContext) }
  // Timeouts, posted preparation results and runOnInstallThread all go through this main-looper
  // handler, so pendingInstall is only touched on one thread.
  private val installHandler = Handler(Looper.getMainLooper())
  // At most one install is in flight; only finish clears this.
  private var pendingInstall: InstallRequest? = null
  // Volatile because isStillValid reads it from the worker thread.
  @Volatile private var invalidated = false

  // These listeners are removed in cleanUp after invalidate.
  init {
    reactContext.addActivityEventListener(this)
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName(): String = NAME

  // ===== JS-exposed methods =====

  @ReactMethod
  override fun getPackageName(promise: Promise) {
    promise.resolve(reactContext.packageName)
  }

  @ReactMethod
  override fun canRequestPackageInstalls(promise: Promise) {
    Log.d(NAME, StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    val canInstall: Boolean =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Any exception from the check is reported as false.
        runCatching { reactContext.packageManager.canRequestPackageInstalls() }.getOrDefault(false)
      } else {
        // Before API 26 there is no per-app install permission to ask for.
        true
      }
    Log.i(NAME, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + canInstall)
    promise.resolve(canInstall)
  }

  @ReactMethod
  override fun getApkPackageInfo(sourceDir: String, promise: Promise) {
    try {
      val packageInfo =
        reactContext.packageManager.getPackageArchiveInfo(
          sourceDir,
          PackageManager.GET_META_DATA,
        )
      // A null result means the file could not be parsed as a package archive.
      if (packageInfo == null) {
        promise.resolve(null)
        return
      }
      // Points the returned ApplicationInfo at the archive path, which the archive parse does not
      // fill in.
      packageInfo.applicationInfo?.run {
        this.sourceDir = sourceDir
        publicSourceDir = sourceDir
      }

      val channelId =
        try {
          val key = appUpdaterChannelMetaKey(packageInfo.packageName)
          val metaData = packageInfo.applicationInfo?.metaData
          // The channel may be stored either as a string or as a non-zero integer
          metaData?.getString(key)?.trim().orEmpty().ifEmpty {
            val rawChannel = metaData?.getInt(key)
            if (rawChannel != null && rawChannel != 0) {
              rawChannel.toString()
            } else {
              ""
            }
          }
        } catch (e: Exception) {
          // A failed channel lookup leaves the channel empty instead of failing the whole lookup.
          Log.w(NAME, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + e.message)
          ""
        }

      val data =
        Arguments.createMap().apply {
          putString(StringFog.decrypt(byteArrayOf(), byteArrayOf()), packageInfo.packageName)
          // The long version code is sent as a double because JavaScript numbers are doubles;
          // values up to 2^53 stay exact.
          putDouble(
            StringFog.decrypt(byteArrayOf(), byteArrayOf()),
            PackageInfoCompat.getLongVersionCode(packageInfo).toDouble(),
          )
          putString(StringFog.decrypt(byteArrayOf(), byteArrayOf()), packageInfo.versionName ?: "")
          putString(StringFog.decrypt(byteArrayOf(), byteArrayOf()), channelId)
        }
      promise.resolve(data)
    } catch (e: Exception) {
      Log.w(NAME, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + e.message)
      // Any failure resolves null rather than rejecting, so callers treat it like an unparsable
      // file.
      promise.resolve(null)
    }
  }

  @ReactMethod
  override fun installApk(path: String, options: ReadableMap?, promise: Promise) {
    // The 120 s deadline starts at call time, so time spent queued counts against it.
    val deadline = SystemClock.elapsedRealtime() + INSTALL_TIMEOUT_MS
    // Redirecting defaults to true when options, the key or its value is missing; only an explicit
    // false turns it off.
    val autoRedirect =
      options == null ||
        !options.hasKey(StringFog.decrypt(byteArrayOf(), byteArrayOf())) ||
        options.isNull(StringFog.decrypt(byteArrayOf(), byteArrayOf())) ||
        options.getBoolean(StringFog.decrypt(byteArrayOf(), byteArrayOf()))

    runOnInstallThread { startInstall(promise, path, deadline, autoRedirect) }
  }

  // Only logs; no listener bookkeeping is kept.
  @ReactMethod
  override fun addListener(eventName: String) {
    Log.d(NAME, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + eventName)
  }

  @ReactMethod
  override fun removeListeners(count: Double) {
    Log.d(
      NAME,
      StringFog.decrypt(byteArrayOf(), byteArrayOf()) + count + StringFog.decrypt(byteArrayOf(), byteArrayOf()),
    )
  }

  @ReactMethod
  override fun openGooglePlayUpdate(promise: Promise) {
    val pkg = reactContext.packageName
    val primaryUri = Uri.parse(StringFog.decrypt(byteArrayOf(), byteArrayOf()) + pkg)
    val fallbackUri = Uri.parse(StringFog.decrypt(byteArrayOf(), byteArrayOf()) + pkg)

    // The store app is tried first, then any handler for the same URI, then the fallback URI; the
    // || chain stops at the first start that succeeds.
    val targetedIntent =
      Intent(StringFog.decrypt(byteArrayOf(), byteArrayOf()), primaryUri).apply {
        setPackage(StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      }
    val opened =
      safeStartActivity(reactContext, targetedIntent) ||
        safeStartActivity(reactContext, Intent(StringFog.decrypt(byteArrayOf(), byteArrayOf()), primaryUri)) ||
        safeStartActivity(reactContext, Intent(StringFog.decrypt(byteArrayOf(), byteArrayOf()), fallbackUri))

    // Rejects only when all three attempts failed.
    if (opened) promise.resolve(null) else
      promise.reject(
        StringFog.decrypt(byteArrayOf(), byteArrayOf()),
        StringFog.decrypt(byteArrayOf(), byteArrayOf()),
        null,
      )
  }

  @ReactMethod
  override fun openUnknownSourcesSettings(promise: Promise) {
    Log.d(NAME, StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    val opened = openUnknownSourcesSettingsInternal()
    Log.i(
      NAME,
      StringFog.decrypt(byteArrayOf(), byteArrayOf()) +
        if (opened) {
          StringFog.decrypt(byteArrayOf(-105, -119, 3, -2, -116, -23), byteArrayOf())
        } else {
          StringFog.decrypt(byteArrayOf(85, 33, -126, -121, 88, 20), byteArrayOf())
        },
    )
    promise.resolve(opened)
  }

  // ===== lifecycle and activity callbacks =====

  override fun invalidate() {
    // Set before shutting the worker down so a running isStillValid check sees it.
    invalidated = true
    // shutdownNow interrupts a preparation in progress; its posted result is then dropped by
    // onPrepareResult.
    installWorker.shutdownNow()
    // Rejecting the pending request and removing the listeners run on the main thread like every
    // other state change.
    runOnInstallThread { cleanUp() }
    super.invalidate()
  }

  override fun onHostResume() = Unit

  override fun onHostPause() = Unit

  override fun onHostDestroy() {
    val activity = reactContext.currentActivity
    // A configuration change recreates the activity, so a pending install is kept; a real destroy
    // cancels it.
    if (activity?.isChangingConfigurations == true) {
      return
    }
    runOnInstallThread { cancelPending() }
  }

  override fun onNewIntent(intent: Intent) = Unit

  override fun onUserLeaveHint(activity: Activity) {
    super<ActivityEventListener>.onUserLeaveHint(activity)
  }

  override fun onActivityResult(
    activity: Activity,
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // Every activity result is forwarded; onPermissionGranted ignores request codes it does not
    // own.
    runOnInstallThread { onPermissionGranted(requestCode) }
  }

  // ===== internal operations =====

  private fun startInstall(
    promise: Promise,
    path: String,
    deadline: Long,
    autoRedirect: Boolean,
  ) {
    // Checks run in order: module gone, another install pending, then expiry.
    if (invalidated) {
      promise.reject(StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      return
    }
    if (pendingInstall != null) {
      promise.reject(
        StringFog.decrypt(byteArrayOf(), byteArrayOf()),
        StringFog.decrypt(byteArrayOf(), byteArrayOf()),
      )
      return
    }

    val request = InstallRequest(path = path, promise = promise, deadline = deadline)
    // The request must be pending before expired runs, because finish ignores any request that is
    // not pendingInstall.
    pendingInstall = request
    if (expired(request)) {
      return
    }
    val timeout = Runnable { onInstallTimeout(request) }
    request.timeout = timeout
    // The timer gets the remaining time, clamped at zero; e.g. 500 ms spent queued leaves a
    // 119,500 ms delay.
    installHandler.postDelayed(timeout, (deadline - SystemClock.elapsedRealtime()).coerceAtLeast(0L))

    try {
      val apkFile = File(path)
      if (!apkFile.isFile) {
        finish(
          request,
          StringFog.decrypt(byteArrayOf(), byteArrayOf()),
          StringFog.decrypt(byteArrayOf(), byteArrayOf()) + path,
        )
        return
      }
      if (!apkFile.canRead()) {
        finish(
          request,
          StringFog.decrypt(byteArrayOf(), byteArrayOf()),
          StringFog.decrypt(byteArrayOf(), byteArrayOf()) + path,
        )
        return
      }
      if (hasInstallPermission()) {
        continueInstall(request)
        return
      }
      if (!autoRedirect) {
        finish(request, StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
        return
      }
      // The counter is shared by all module instances and starts at 9,322, so 56,214 codes fit
      // below the 16-bit limit before installs fail here.
      val code = nextPermissionCode.getAndIncrement()
      // Activity request codes must fit in 16 bits
      if (code > 0xFFFF) {
        finish(request, StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
        return
      }
      request.permissionCode = code
      val permissionIntent =
        Intent(
          StringFog.decrypt(byteArrayOf(), byteArrayOf()),
          Uri.parse(StringFog.decrypt(byteArrayOf(), byteArrayOf()) + reactContext.packageName),
        )
      // A false return means the activity could not be started, and the request is failed at once.
      if (!reactContext.startActivityForResult(permissionIntent, code, null)) {
        finish(request, StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      }
    } catch (e: Exception) {
      finish(
        request,
        StringFog.decrypt(byteArrayOf(), byteArrayOf()),
        StringFog.decrypt(byteArrayOf(), byteArrayOf()) + e.message,
      )
    }
  }

  // The result code is ignored; the permission is read again instead.
  private fun onPermissionGranted(requestCode: Int) {
    val request = pendingInstall ?: return
    // A code mismatch means the result belongs to another request or screen.
    if (request.permissionCode != requestCode || expired(request)) {
      return
    }
    try {
      if (hasInstallPermission()) {
        continueInstall(request)
      } else {
        finish(request, StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      }
    } catch (e: Exception) {
      finish(request, StringFog.decrypt(byteArrayOf(), byteArrayOf()), e.message)
    }
  }

  private fun continueInstall(request: InstallRequest) {
    // The identity check drops a request that was already settled or replaced.
    if (pendingInstall !== request || expired(request)) {
      return
    }
    // Clearing the code makes later activity results ignore this request.
    request.permissionCode = null
    installWorker.execute { prepareInBackground(request) }
  }

  private fun prepareInBackground(request: InstallRequest) {
    var prepared: AppUpdateManager.PreparedInstall? = null
    var error: Exception? = null
    try {
      // The lambda lets the manager check, from the worker thread, whether the request is still
      // wanted.
      prepared = appUpdateManager.prepareInstall(File(request.path)) { isStillValid(request) }
    } catch (e: Exception) {
      error = e
    }
    // Both success and error go back to the main thread, where onPrepareResult decides what to do.
    installHandler.post { onPrepareResult(request, prepared, error) }
  }

  // Called off the main thread; settled and invalidated are both volatile.
  private fun isStillValid(request: InstallRequest): Boolean =
    !request.settled && !invalidated && SystemClock.elapsedRealtime() < request.deadline

  private fun onPrepareResult(
    request: InstallRequest,
    prepared: AppUpdateManager.PreparedInstall?,
    error: Exception?,
  ) {
    // A stale result still owns its prepared file, so it is discarded.
    if (pendingInstall !== request || expired(request)) {
      prepared?.discard()
      return
    }
    if (error != null) {
      val code =
        (error as? AppUpdateManager.InstallFailure)?.code ?: StringFog.decrypt(byteArrayOf(), byteArrayOf())
      finish(request, code, StringFog.decrypt(byteArrayOf(), byteArrayOf()) + error.message)
      return
    }
    // With neither result nor error the request stays pending until its timeout, a cancel or
    // invalidate settles it.
    if (prepared == null) {
      return
    }

    val callerPromise = request.promise
    // Resolve and both reject overloads go through finish, so the timer is removed and
    // pendingInstall cleared; other Promise methods pass straight to the caller's promise.
    val wrappedPromise =
      object : Promise by callerPromise {
        override fun resolve(value: Any?) {
          finish(request, null, null, value)
        }

        override fun reject(code: String, message: String?) {
          finish(request, code, message)
        }

        override fun reject(code: String, message: String?, error: Throwable?) {
          finish(request, code, message)
        }
      }
    appUpdateManager.startInstall(prepared.file, wrappedPromise)
  }

  // Fires on the main thread; a request already settled or replaced is ignored.
  private fun onInstallTimeout(request: InstallRequest) {
    if (pendingInstall !== request) {
      return
    }
    // The handler delay is measured in uptime, so expired re-reads elapsed time before rejecting.
    expired(request)
  }

  // Returns true after rejecting the request; invalidation is checked before the deadline.
  private fun expired(request: InstallRequest): Boolean {
    if (invalidated) {
      finish(request, StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
      return true
    }
    if (SystemClock.elapsedRealtime() < request.deadline) {
      return false
    }
    finish(request, StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    return true
  }

  private fun cancelPending() {
    pendingInstall?.let {
      finish(it, StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    }
  }

  private fun cleanUp() {
    pendingInstall?.let {
      finish(it, StringFog.decrypt(byteArrayOf(), byteArrayOf()), StringFog.decrypt(byteArrayOf(), byteArrayOf()))
    }
    reactContext.removeActivityEventListener(this)
    reactContext.removeLifecycleEventListener(this)
  }

  // Settles a request once: a second call, or a call for a request that is no longer pending, does
  // nothing.
  private fun finish(
    request: InstallRequest,
    errorCode: String?,
    errorMessage: String?,
    result: Any? = null,
  ) {
    if (pendingInstall !== request) {
      return
    }
    pendingInstall = null
    request.settled = true
    // Removes the timer so it cannot fire for a request that has already ended.
    request.timeout?.let(installHandler::removeCallbacks)
    if (errorCode == null) {
      request.promise.resolve(result)
    } else {
      request.promise.reject(errorCode, errorMessage)
    }
  }

  // Same rule as canRequestPackageInstalls, but here an exception reaches the caller's catch.
  private fun hasInstallPermission(): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
      reactContext.packageManager.canRequestPackageInstalls()

  private fun runOnInstallThread(action: () -> Unit) {
    // Already on the main thread, the action runs at once instead of after queued messages.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      action()
      return
    }
    installHandler.post { runAction(action) }
  }

  private fun runAction(action: () -> Unit) {
    action()
  }

  @SuppressLint("QueryPermissionsNeeded")
  private fun openUnknownSourcesSettingsInternal(): Boolean {
    try {
      // On API 26 and up the per-app settings screen is used when some activity can handle it;
      // otherwise the general settings intent is tried.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val specific =
          Intent(
            StringFog.decrypt(byteArrayOf(), byteArrayOf()),
            Uri.parse(StringFog.decrypt(byteArrayOf(), byteArrayOf()) + reactContext.packageName),
          )
        if (specific.resolveActivity(reactContext.packageManager) != null) {
          return safeStartActivity(reactContext, specific)
        }
      }
      return safeStartActivity(reactContext, Intent(StringFog.decrypt(byteArrayOf(), byteArrayOf())))
    } catch (_: Exception) {
      return false
    }
  }

  // path, promise and deadline are fixed; permissionCode is set only while waiting for the
  // settings screen, and timeout holds the timer runnable finish removes.
  class InstallRequest(
    val path: String,
    val promise: Promise,
    val deadline: Long,
    var permissionCode: Int? = null,
    var timeout: Runnable? = null,
    @Volatile var settled: Boolean = false,
  )

  companion object {
    @JvmField val NAME: String = StringFog.decrypt(byteArrayOf(), byteArrayOf())
    @JvmField val MIME_APK: String = StringFog.decrypt(byteArrayOf(), byteArrayOf())
    private const val INSTALL_TIMEOUT_MS = 120_000L
    /**
     * Kept in the companion so codes keep rising across module instances.
     */
    private val nextPermissionCode = AtomicInteger(9_322)

    private fun newInstallThread(runnable: Runnable): Thread =
      Thread(runnable, StringFog.decrypt(byteArrayOf(), byteArrayOf()))
  }
}
