/*
 * Checks ExitAppPlatformBridge.dispatchAction by action number: 1 finishes the current activity
 * and kills the process, 2 starts the app's launch intent in a fresh task and then kills the
 * process. Success returns null and failure returns a message, both for an unknown action and
 * before a React context has been installed.
 */
package com.evtaza.internalclient.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.os.parsers.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ExitAppPlatformBridgeTest {
  @Test
  public void exitFinishesTheTaskAndEndsTheProcess() {
    Activity activity = AppStartTest.launch().getCurrentReactContext().getCurrentActivity();
    assertNull(ExitAppPlatformBridge.dispatchAction(1));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    // Robolectric records the kill instead of ending the JVM, so the test can go on and assert it.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void restartStartsTheLaunchIntentInANewTaskAndUnknownActionsGiveAnError() {
    // Before the host has created the package (the bridge's state outlives a test in this JVM).
    ExitAppPlatformBridge.install(null);
    assertEquals("React context is not ready", ExitAppPlatformBridge.dispatchAction(1));
    assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    AppStartTest.launch();
    Application app = RuntimeEnvironment.getApplication();
    assertNull(ExitAppPlatformBridge.dispatchAction(2));
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), started.getComponent());
    // Masking the flags checks that both NEW_TASK and CLEAR_TASK are set while ignoring any other
    // flags the launch intent carries.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
        started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    assertEquals("Unsupported action: 7", ExitAppPlatformBridge.dispatchAction(7));
  }
}
