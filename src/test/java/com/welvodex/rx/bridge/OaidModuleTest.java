/*
 * Runs the "Oaid" module's device-id calls from the launched app, reading each answer from a
 * TestPromise.
 */
package com.welvodex.rx.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OaidModuleTest {
  private static TestPromise settled(TestPromise promise) throws InterruptedException {
    // The provider answers on a worker thread and the module settles on the main looper.
    for (int i = 0; i < 200 && !promise.settled; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return promise;
  }

  @Test
  public void deviceIdIsEmptyWithoutOaidUntilAValidIdIsCommitted() throws Exception {
    OaidModule module = (OaidModule) AppStartTest.launch().getNativeModule("Oaid");
    TestPromise promise = new TestPromise();
    module.getDeviceId(promise);
    assertEquals("", settled(promise).value);

    promise = new TestPromise();
    module.commitDeviceId("00000000-0000-0000-0000-000000000000", promise);
    assertEquals("E_INVALID_DEVICE_ID", promise.code);

    promise = new TestPromise();
    // The id is trimmed before it is stored, and once it is committed, getDeviceId answers with it
    // at once, with no polling.
    module.commitDeviceId(" 7f3c2a1e-5b6d-4c8e-9a0b-1d2e3f4a5b6c ", promise);
    assertNull(promise.code);
    promise = new TestPromise();
    module.getDeviceId(promise);
    assertEquals("7f3c2a1e-5b6d-4c8e-9a0b-1d2e3f4a5b6c", promise.value);

    promise = new TestPromise();
    // Tracking authorization also settles before the call returns.
    module.requestTrackingAuthorization(promise);
    assertEquals("authorized", promise.value);
  }
}
