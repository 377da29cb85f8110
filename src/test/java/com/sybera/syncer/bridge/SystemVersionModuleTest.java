/*
 * Checks that the native module registered as RNSystemVersionModule resolves its promise with the
 * platform's Build.VERSION.RELEASE string.
 */
package com.sybera.syncer.bridge;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;
import com.sybera.syncer.NativeSystemVersionModuleSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemVersionModuleTest {
  @Test
  public void getSystemVersionResolvesTheRelease() {
    TestPromise promise = new TestPromise();
    ((NativeSystemVersionModuleSpec) AppStartTest.launch().getNativeModule("RNSystemVersionModule")).getSystemVersion(promise);
    // The expected value is read in the same process, so the check follows whatever release the
    // test environment reports.
    assertEquals(Build.VERSION.RELEASE, promise.value);
  }
}
