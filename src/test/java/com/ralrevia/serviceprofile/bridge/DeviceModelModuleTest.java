/*
 * Checks that the native module registered as RNDeviceModelModule, fetched from a freshly launched
 * app host, resolves its promise with the device model string the platform reports.
 */
package com.ralrevia.serviceprofile.bridge;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;
import com.ralrevia.serviceprofile.NativeDeviceModelModuleSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceModelModuleTest {
  @Test
  public void getDeviceModelResolvesTheBuildModel() {
    TestPromise promise = new TestPromise();
    ((NativeDeviceModelModuleSpec) AppStartTest.launch().getNativeModule("RNDeviceModelModule")).getDeviceModel(promise);
    // The expected value is read from Build.MODEL in the same test process, so the check holds
    // whatever model the test environment reports.
    assertEquals(Build.MODEL, promise.value);
  }
}
