/*
 * Connects JavaScript calls to Android notification, alarm and permission services, and settles
 * each call by resolving or rejecting its promise. Scheduling sets an alarm that broadcasts to
 * PushNotificationAlarmReceiver and records the id in the "scheduled_ids" set in private
 * preferences. Cancelling looks alarms up by that set. Permission status combines system checks
 * with an "asked once" flag kept in the same preferences. Notification taps carried in activity
 * intents are either sent to JavaScript as "onPress" events, when listeners are counted, or held
 * for getInitialPressEvent.
 */
package com.ixsavo.viewvideo.bridge

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.ixsavo.viewvideo.NativePushNotificationSpec
import com.ixsavo.viewvideo.PushNotificationAlarmReceiver

import org.json.JSONObject

import app.core.NotificationPermissions
import app.core.PushNotifier

/**
 * React Native bridge for local notifications: display, channels, scheduling,
 * permission status and notification press events.
 */
@ReactModule(name = PushNotificationModule.NAME)
class PushNotificationModule(
  reactContext: ReactApplicationContext,
) : NativePushNotificationSpec(reactContext), ActivityEventListener {

  // Pending promise of an in-flight POST_NOTIFICATIONS request.
  private var permissionPromise: Promise? = null

  // Cold-launch tap: a notification intent may arrive before any JS listener
  // attaches, so its payload is buffered here for getInitialPressEvent.
  private var initialPressEventJson: String? = null
  /**
   * Counts JavaScript subscriptions reported through addListener and removeListeners;
   * captureIntent buffers a tap instead of emitting it while this is zero.
   */
  private var listenerCount: Int = 0

  // Lazily opened once the context is available; reused by permission status and scheduling.
  private val prefs: SharedPreferences by lazy { openPreferenceStore() }

  /**
   * Registering here lets later taps reach onNewIntent; capturing the current activity's intent
   * handles a launch from a notification, and if no activity exists yet, getInitialPressEvent
   * reads the intent itself later.
   */
  init {
    reactApplicationContext.addActivityEventListener(this)
    captureIntent(currentActivity?.intent)
  }

  override fun getName(): String = NAME

  @ReactMethod
  override fun display(payloadJson: String, promise: Promise) {
    // Any exception from PushNotifier, such as malformed payload JSON, becomes an E_DISPLAY
    // rejection rather than a crash.
    runCatching {
      PushNotifier.instance.showNotification(reactApplicationContext, payloadJson)
    }.onSuccess {
      promise.resolve(null)
    }.onFailure {
      promise.reject("E_DISPLAY", it.message, it)
    }
  }

  @ReactMethod
  override fun createChannel(
    id: String,
    name: String,
    importance: Double,
    promise: Promise,
  ) {
    runCatching {
      // The bridge passes numbers as Double, so importance is truncated to Int, for example 3.9
      // becomes 3.
      PushNotifier.instance.ensureChannel(reactApplicationContext, id, name, importance.toInt())
    }.onSuccess {
      promise.resolve(null)
    }.onFailure {
      promise.reject("E_CREATE_CHANNEL", it.message, it)
    }
  }

  // Android only distinguishes granted/denied/not-determined. We record that the
  // permission dialog was shown so "not-determined" (never asked) becomes "denied"
  // (asked, refused) after the first request.
  @ReactMethod
  override fun getPermissionStatus(promise: Promise) {
    promise.resolve(resolvePermissionStatus())
  }

  @ReactMethod
  override fun requestPermission(promise: Promise) {
    // Before Android 13 there is no runtime notification permission to ask for, so the current
    // status is returned without showing a prompt.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      promise.resolve(resolvePermissionStatus())
      return
    }
    // Already granted means no prompt is needed, though the status can still differ from "granted"
    // if notifications are disabled in settings.
    if (
      reactApplicationContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
      PackageManager.PERMISSION_GRANTED
    ) {
      promise.resolve(resolvePermissionStatus())
      return
    }
    val activity = currentActivity
    // Without a PermissionAwareActivity no prompt can be shown, so the call reports "denied"
    // without asking.
    if (activity !is PermissionAwareActivity) {
      promise.resolve("denied")
      return
    }
    // Only one prompt may be outstanding, because a single field holds the promise that the
    // listener settles.
    if (permissionPromise != null) {
      promise.reject("E_PERMISSION_REQUESTING", "permission request already in progress")
      return
    }
    // Remember that the prompt was shown so a later refusal reads as "denied".
    permissionPromise = promise
    prefs.edit().putBoolean(KEY_ASKED_ONCE, true).apply()
    activity.requestPermissions(
      arrayOf(Manifest.permission.POST_NOTIFICATIONS),
      REQUEST_CODE_POST_NOTIFICATIONS,
      permissionListener
    )
  }

  @ReactMethod
  override fun schedule(payloadJson: String, promise: Promise) {
    runCatching {
      // Validation failures throw, so they reach the caller as E_SCHEDULE rejections with the
      // message given here; a non-numeric timestampMs fails the same way through getLong.
      val payload = JSONObject(payloadJson)
      val id: String = payload.optString("id")
      if (id.isBlank()) {
        throw IllegalArgumentException("id is required")
      }
      val trigger = payload.optJSONObject("trigger")
        ?: throw IllegalArgumentException("trigger is required")
      if (trigger.optString("type") != "timestamp") {
        throw IllegalArgumentException("only timestamp trigger is supported")
      }
      if (!trigger.has("timestampMs") || trigger.isNull("timestampMs")) {
        throw IllegalArgumentException("timestampMs is required")
      }
      val triggerAt = trigger.getLong("timestampMs")
      if (triggerAt <= 0L) {
        throw IllegalArgumentException("timestampMs must be positive")
      }
      val repeats = trigger.optBoolean("repeats", false)

      val alarmManager =
        reactApplicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      // Repeat interval: the delay until the first fire, at least one minute.
      val intervalMs = Math.max(60_000L, triggerAt - System.currentTimeMillis())
      val intent =
        Intent(reactApplicationContext, PushNotificationAlarmReceiver::class.java).apply {
          putExtra("push_payload_json", payloadJson)
          putExtra("push_notification_id", id)
          putExtra("push_repeats", repeats)
          putExtra("push_interval_ms", intervalMs)
        }
      // Rescheduling an id yields an equal intent and, given the same requestCodeFor result, the
      // same PendingIntent. FLAG_UPDATE_CURRENT then replaces its extras, and the new alarm
      // replaces the old one.
      val pendingIntent =
        PendingIntent.getBroadcast(
          reactApplicationContext,
          PushNotifier.instance.requestCodeFor(id),
          intent,
          PushNotifier.instance.getImmutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT,
        )
      // A trigger time in the past is raised to now, so the alarm fires at once instead of being
      // dropped.
      alarmManager.setAndAllowWhileIdle(
        AlarmManager.RTC_WAKEUP,
        Math.max(triggerAt, System.currentTimeMillis()),
        pendingIntent,
      )

      // The set returned by getStringSet must not be modified, so it is copied before the id is
      // added; a duplicate id leaves the set unchanged.
      val ids = (prefs.getStringSet("scheduled_ids", emptySet<String>()) ?: emptySet<String>())
        .toMutableSet()
      ids.add(id)
      prefs.edit().putStringSet("scheduled_ids", ids).apply()
    }.onSuccess {
      promise.resolve(null)
    }.onFailure {
      promise.reject("E_SCHEDULE", it.message, it)
    }
  }

  @ReactMethod
  override fun cancel(id: String, promise: Promise) {
    runCatching {
      val alarmManager =
        reactApplicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      // Intent matching ignores extras, so this bare intent with the same request code finds the
      // PendingIntent made by schedule.
      val intent = Intent(reactApplicationContext, PushNotificationAlarmReceiver::class.java)
      val pendingIntent =
        PendingIntent.getBroadcast(
          reactApplicationContext,
          PushNotifier.instance.requestCodeFor(id),
          intent,
          PushNotifier.instance.getImmutableFlag() or PendingIntent.FLAG_NO_CREATE,
        )
      // FLAG_NO_CREATE returns null when no such alarm exists, so cancelling an unknown or already
      // fired id is not an error.
      if (pendingIntent != null) {
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
      }
      val notificationManager =
        reactApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // Also dismisses a notification already posted under this id's stableHash, so the cancel
      // covers both pending and shown cases.
      notificationManager.cancel(PushNotifier.instance.stableHash(id))

      val ids = (prefs.getStringSet("scheduled_ids", emptySet<String>()) ?: emptySet<String>())
        .toMutableSet()
      ids.remove(id)
      prefs.edit()
        .putStringSet("scheduled_ids", ids)
        .remove("sched_payload_$id")
        .remove("sched_at_$id")
        .apply()
    }.onSuccess {
      promise.resolve(null)
    }.onFailure {
      promise.reject("E_CANCEL", it.message, it)
    }
  }

  @ReactMethod
  override fun cancelAll(promise: Promise) {
    runCatching {
      // Only ids recorded by schedule can have their alarms cancelled here; alarms whose ids are
      // not in the set are left in place.
      val ids = prefs.getStringSet("scheduled_ids", emptySet<String>()).orEmpty()
      val alarmManager =
        reactApplicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      for (id in ids) {
        val intent = Intent(reactApplicationContext, PushNotificationAlarmReceiver::class.java)
        val pendingIntent =
          PendingIntent.getBroadcast(
            reactApplicationContext,
            PushNotifier.instance.requestCodeFor(id),
            intent,
            PushNotifier.instance.getImmutableFlag() or PendingIntent.FLAG_NO_CREATE,
          )
        if (pendingIntent != null) {
          alarmManager.cancel(pendingIntent)
          pendingIntent.cancel()
        }
      }
      val notificationManager =
        reactApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // Removes every notification this app has posted, including ones shown through display, not
      // only scheduled ones.
      notificationManager.cancelAll()
      val editor = prefs.edit()
      for (id in ids) {
        editor.remove("sched_payload_$id").remove("sched_at_$id")
      }
      editor.putStringSet("scheduled_ids", emptySet<String>()).apply()
    }.onSuccess {
      promise.resolve(null)
    }.onFailure {
      promise.reject("E_CANCEL_ALL", it.message, it)
    }
  }

  @ReactMethod
  override fun getInitialPressEvent(promise: Promise) {
    // Prefers the tap buffered by captureIntent, and otherwise reads the current activity's
    // intent. The extra is removed after reading, so a second call resolves null. The result is
    // the raw JSON string, not the map that emitPressEvent builds.
    val initialEvent = initialPressEventJson ?: run {
      val intent = reactApplicationContext.currentActivity?.intent
      intent?.getStringExtra("push_press_event_json")
        ?.also {
          intent?.removeExtra("push_press_event_json")
        }
    }
    initialPressEventJson = null
    promise.resolve(initialEvent)
  }

  @ReactMethod
  override fun addListener(eventName: String) {
    listenerCount += 1
  }

  @ReactMethod
  override fun removeListeners(count: Double) {
    // Clamped so a larger count cannot go negative: with 1 listener, removeListeners(3) leaves 0.
    listenerCount = Math.max(0, listenerCount - count.toInt())
  }

  override fun onNewIntent(intent: Intent) {
    captureIntent(intent)
  }

  override fun onActivityResult(
    activity: Activity,
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // No activity-result flow here.
  }

  /**
   * Removing the extra keeps the same intent from being reported twice, for example by a later
   * getInitialPressEvent fallback. The buffer holds one tap, so a later unheard tap overwrites an
   * earlier one.
   */
  private fun captureIntent(intent: Intent?) {
    val pressEventJson = intent?.getStringExtra("push_press_event_json") ?: return
    intent.removeExtra("push_press_event_json")
    if (listenerCount > 0) {
      emitPressEvent(pressEventJson)
    } else {
      initialPressEventJson = pressEventJson
    }
  }

  private fun emitPressEvent(json: String) {
    // A press payload that does not parse is dropped without emitting anything.
    val event = parsePressEvent(json) ?: return
    reactApplicationContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(EVENT_PRESS, event)
  }

  private fun parsePressEvent(json: String): WritableMap? =
    runCatching {
      val payload = JSONObject(json)
      Arguments.createMap().apply {
        // Missing fields fall back: id becomes an empty string, source becomes "press", and
        // pressedAt becomes the current time. actionId is added only when present and non-null.
        putString("id", payload.optString("id"))
        if (payload.has("actionId") && !payload.isNull("actionId")) {
          putString("actionId", payload.optString("actionId"))
        }
        putString("source", payload.optString("source", "press"))
        putDouble("pressedAt", payload.optDouble("pressedAt", System.currentTimeMillis().toDouble()))
        val data = payload.optJSONObject("data") ?: JSONObject()
        val dataMap = Arguments.createMap()
        // Each data value is stored as a string through optString, so numbers and nested objects
        // arrive in JavaScript as their text form.
        val keys: Iterator<String> = data.keys()
        while (keys.hasNext()) {
          val key: String = keys.next()
          dataMap.putString(key, data.optString(key))
        }
        putMap("data", dataMap)
      }
    }.getOrNull()

  /** Android distinguishes granted, denied, and not-yet-requested. */
  private fun resolvePermissionStatus(): String {
    // On Android 13 and later, "granted" requires both the runtime permission and notifications
    // enabled. Otherwise the asked-once flag decides between "denied" and "not-determined".
    val enabled = NotificationPermissions.of(reactApplicationContext).areEnabled()
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      return if (enabled) "granted" else "denied"
    }
    val hasPermission =
      reactApplicationContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED
    if (hasPermission && enabled) return "granted"
    return if (prefs.getBoolean(KEY_ASKED_ONCE, false)) "denied" else "not-determined"
  }

  /**
   * The grant results are ignored and the status is read again, so the promise reflects actual
   * system state. Returning true marks this request as handled, and other request codes are passed
   * over with false.
   */
  private val permissionListener =
    PermissionListener { requestCode, _, _ ->
      if (requestCode != REQUEST_CODE_POST_NOTIFICATIONS) {
        return@PermissionListener false
      }
      val pending = permissionPromise
      // Clearing the field before resolving lets a new requestPermission start even if the
      // activity reports the result more than once.
      permissionPromise = null
      pending?.resolve(resolvePermissionStatus())
      true
    }

  private fun openPreferenceStore(): SharedPreferences =
    reactApplicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

  companion object {
    const val NAME = "PushNotification"
    private const val REQUEST_CODE_POST_NOTIFICATIONS = 32001
    private const val PREFERENCES_NAME = "push_notification_store"
    private const val KEY_ASKED_ONCE = "asked_once"
    private const val EVENT_PRESS = "onPress"
  }
}
