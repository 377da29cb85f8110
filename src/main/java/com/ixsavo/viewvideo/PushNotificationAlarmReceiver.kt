package com.ixsavo.viewvideo

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.core.PushNotifier

/**
 * Shows a notification that PushNotificationModule.schedule set an alarm for, and arms the next
 * alarm of a repeating one.
 */
class PushNotificationAlarmReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    val payloadJson = intent.getStringExtra("push_payload_json") ?: return
    val id = intent.getStringExtra("push_notification_id") ?: return
    PushNotifier.instance.showNotification(context, payloadJson)
    if (!intent.getBooleanExtra("push_repeats", false)) return

    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // Same receiver and request code as schedule, so cancel(id) still finds the re-armed alarm.
    val pendingIntent =
      PendingIntent.getBroadcast(
        context,
        PushNotifier.instance.requestCodeFor(id),
        Intent(context, PushNotificationAlarmReceiver::class.java).putExtras(intent),
        PushNotifier.instance.getImmutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT,
      )
    alarmManager.setAndAllowWhileIdle(
      AlarmManager.RTC_WAKEUP,
      System.currentTimeMillis() + intent.getLongExtra("push_interval_ms", 60_000L),
      pendingIntent,
    )
  }
}
