/*
 * Tests the PushNotification module under Robolectric: posting from JSON, scheduling through
 * AlarmManager where the alarm's broadcast shows the notification and re-arms a repeating one,
 * cancel and cancelAll clearing notifications and alarms, a tap routed either to
 * getInitialPressEvent or to an onPress event, the permission request flow, and channel creation.
 * Notifications are passed as JSON with id, title, body, data and an optional trigger; malformed
 * or trigger-less input rejects with E_DISPLAY or E_SCHEDULE.
 */
package com.ixsavo.viewvideo.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactHost;
import com.facebook.react.bridge.ReadableMap;
import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationModuleTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final NotificationManager notifications =
      (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

  @Test
  public void displayPostsTheNotificationAndMalformedJsonRejects() {
    PushNotificationModule module = (PushNotificationModule) AppStartTest.launch().getNativeModule("PushNotification");
    TestPromise shown = new TestPromise();
    module.display("{\"id\":\"n1\",\"title\":\"Hello\",\"body\":\"World\"}", shown);
    assertTrue(shown.settled);
    assertNull(shown.code);
    List<Notification> posted = shadowOf(notifications).getAllNotifications();
    assertEquals(1, posted.size());
    assertEquals("Hello", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    assertEquals("World", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

    TestPromise bad = new TestPromise();
    module.display("{not json", bad);
    assertEquals("E_DISPLAY", bad.code);
    // The failed display posts nothing, so the count stays at the one notification from before.
    assertEquals(1, shadowOf(notifications).size());
  }

  @Test
  public void scheduledAlarmShowsTheNotificationRearmsAndCancelRemovesBoth() throws Exception {
    PushNotificationModule module = (PushNotificationModule) AppStartTest.launch().getNativeModule("PushNotification");
    // Two minutes ahead, so the alarm lies in the future and nothing shows until the test fires
    // it.
    long at = System.currentTimeMillis() + 120_000L;
    TestPromise scheduled = new TestPromise();
    module.schedule("{\"id\":\"s1\",\"title\":\"Later\",\"trigger\":{\"type\":\"timestamp\",\"timestampMs\":" + at
        + ",\"repeats\":true}}", scheduled);
    assertTrue(scheduled.settled);
    assertNull(scheduled.code);
    ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
    // The trigger timestampMs is used unchanged as the alarm time.
    assertEquals(at, alarm.getTriggerAtMs());
    assertEquals(0, shadowOf(notifications).size());

    // The alarm goes off: its broadcast reaches the receiver, which shows it and arms the next one.
    alarm.operation.send();
    // The broadcast is delivered through the main looper, so it must be idled before the
    // notification can be checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Later", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    // The re-armed alarm is at least a minute past now, so repeats:true arms a later time rather
    // than reusing the past trigger.
    assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() >= System.currentTimeMillis() + 60_000L);

    TestPromise cancelled = new TestPromise();
    module.cancel("s1", cancelled);
    assertNull(cancelled.code);
    // Cancelling by id removes the pending alarm as well as the shown notification.
    assertNull(shadowOf(alarms).getNextScheduledAlarm());
    assertEquals(0, shadowOf(notifications).size());

    TestPromise noTrigger = new TestPromise();
    module.schedule("{\"id\":\"s2\"}", noTrigger);
    // With no trigger there is nothing to schedule, so the call rejects.
    assertEquals("E_SCHEDULE", noTrigger.code);
  }

  @Test
  public void tappedNotificationReachesInitialPressEventThenOnPress() {
    ReactHost host = AppStartTest.launch();
    PushNotificationModule module = (PushNotificationModule) host.getNativeModule("PushNotification");
    ReactActivity activity = (ReactActivity) host.getCurrentReactContext().getCurrentActivity();
    List<Object[]> events = new ArrayList<>();
    host.getCurrentReactContext().addDeviceEventListener((name, data) -> events.add(new Object[] {name, data}));
    module.display("{\"id\":\"p1\",\"title\":\"T\",\"data\":{\"k\":\"v\"}}", new TestPromise());
    // The saved intent behind the notification's content PendingIntent is what a tap delivers to
    // the activity.
    Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

    // No JS listener yet: the press is kept for getInitialPressEvent, once.
    activity.onNewIntent(new Intent(tap));
    TestPromise initial = new TestPromise();
    module.getInitialPressEvent(initial);
    assertTrue(((String) initial.value).contains("\"id\":\"p1\""));
    TestPromise again = new TestPromise();
    // The second call resolves with null, so a kept press is handed out only once.
    module.getInitialPressEvent(again);
    assertTrue(again.settled);
    assertNull(again.value);

    // Once an onPress listener is added, the next tap is emitted as an event instead of being
    // kept.
    module.addListener("onPress");
    activity.onNewIntent(new Intent(tap));
    assertEquals(1, events.size());
    assertEquals("onPress", events.get(0)[0]);
    ReadableMap press = (ReadableMap) events.get(0)[1];
    assertEquals("p1", press.getString("id"));
    // source press tells how the event arose, and the notification's data object comes back as a
    // nested map.
    assertEquals("press", press.getString("source"));
    assertEquals("v", press.getMap("data").getString("k"));
  }

  @Test
  public void requestPermissionAsksThroughTheActivity() {
    ReactHost host = AppStartTest.launch();
    PushNotificationModule module = (PushNotificationModule) host.getNativeModule("PushNotification");
    ReactActivity activity = (ReactActivity) host.getCurrentReactContext().getCurrentActivity();
    TestPromise before = new TestPromise();
    module.getPermissionStatus(before);
    assertEquals("not-determined", before.value);

    TestPromise asked = new TestPromise();
    module.requestPermission(asked);
    // The request goes through the activity; while it is pending, a second request rejects with
    // E_PERMISSION_REQUESTING instead of waiting.
    assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    TestPromise second = new TestPromise();
    module.requestPermission(second);
    assertEquals("E_PERMISSION_REQUESTING", second.code);
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    // Passing the recorded request code back through the activity's result callback is what
    // resolves the first promise with granted.
    activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
        new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals("granted", asked.value);
    // Asked once and now refused: denied, no longer not-determined.
    shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
    TestPromise after = new TestPromise();
    module.getPermissionStatus(after);
    assertEquals("denied", after.value);
  }

  @Test
  public void createChannelKeepsTheFirstOneAndCancelAllClearsNotificationsAndAlarms() {
    PushNotificationModule module = (PushNotificationModule) AppStartTest.launch().getNativeModule("PushNotification");
    module.createChannel("news", "News", 4, new TestPromise());
    TestPromise again = new TestPromise();
    // A second createChannel with the same id resolves but changes nothing: the name stays News
    // and the importance stays 4, the value of IMPORTANCE_HIGH.
    module.createChannel("news", "Other", 1, again);
    assertTrue(again.settled);
    assertEquals("News", notifications.getNotificationChannel("news").getName().toString());
    assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("news").getImportance());

    module.display("{\"id\":\"n1\",\"title\":\"Now\"}", new TestPromise());
    module.schedule("{\"id\":\"s1\",\"trigger\":{\"type\":\"timestamp\",\"timestampMs\":"
        + (System.currentTimeMillis() + 120_000L) + "}}", new TestPromise());
    TestPromise cleared = new TestPromise();
    // One cancelAll removes both the displayed notification and the scheduled alarm.
    module.cancelAll(cleared);
    assertTrue(cleared.settled);
    assertNull(cleared.code);
    assertEquals(0, shadowOf(notifications).size());
    assertNull(shadowOf(alarms).getNextScheduledAlarm());
  }
}
