/*
 * Checks, through the launched host, how the DeviceId module picks a device id in three cases.
 * Without phone permission it uses ANDROID_ID. Without a usable ANDROID_ID it uses a random UUID.
 * With READ_PHONE_STATE it uses the IMEI of slot 0. The test expects an id, once found, to be kept
 * in the "phone_state" preferences, so `forget` must run before each case that expects a new
 * source.
 */
package com.live.networksetting.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdModuleTest {
  /**
   * Reads the promise value right after the call, so it relies on getDeviceId settling the promise
   * before it returns; if the promise is not settled, the value is still null.
   */
  private static Object deviceId(DeviceIdModule module) {
    TestPromise promise = new TestPromise();
    module.getDeviceId(promise);
    return promise.value;
  }

  private static void forget(Application app) {
    app.getSharedPreferences("phone_state", Context.MODE_PRIVATE).edit().clear().commit();
  }

  @Test
  public void getDeviceIdFallsBackAndKeepsWhatItFound() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceIdModule module = (DeviceIdModule) AppStartTest.launch().getNativeModule("DeviceId");

    // No phone permission: a name-based UUID of ANDROID_ID, kept after ANDROID_ID changes.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    // nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID bytes always give the same
    // id string.
    String fromAndroidId = UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes(StandardCharsets.UTF_8)).toString();
    assertEquals(fromAndroidId, deviceId(module));
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ffffeeeeddddcccc");
    // Getting the first id back after ANDROID_ID changed shows that the id was stored, not
    // computed again.
    assertEquals(fromAndroidId, deviceId(module));

    // No usable ANDROID_ID: a random UUID, then kept.
    forget(app);
    // A lone space is set as ANDROID_ID, and the test expects the module to treat it as unusable.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, " ");
    String random = (String) deviceId(module);
    assertNotEquals(fromAndroidId, random);
    // Parsing the value and printing it again must give the same text, so the value has to be a
    // UUID in canonical form.
    assertEquals(random, UUID.fromString(random).toString());
    assertEquals(random, deviceId(module));

    // With the permission, the IMEI of slot 0.
    forget(app);
    // The stored random id was cleared just before, so the id returned here can only come from the
    // IMEI.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "356938035643809");
    assertEquals("356938035643809", deviceId(module));
  }
}
