/*
 * Checks that getDeviceName answers with Build.MODEL while no device name is set, and with the
 * trimmed global DEVICE_NAME setting once one exists.
 */
package com.quanovex.coremessage.bridge;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.provider.Settings;

import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceNameModuleTest {
  @Test
  public void getDeviceNameTakesTheSettingElseTheModel() {
    DeviceNameModule module = (DeviceNameModule) AppStartTest.launch().getNativeModule("RNDeviceNameModule");
    TestPromise promise = new TestPromise();
    module.getDeviceName(promise);
    assertEquals(Build.MODEL, promise.value);

    // The name has spaces at both ends, and the answer is expected without them; a fresh promise
    // is used for the second call.
    Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_NAME, "  Kitchen tablet ");
    promise = new TestPromise();
    module.getDeviceName(promise);
    assertEquals("Kitchen tablet", promise.value);
  }
}
