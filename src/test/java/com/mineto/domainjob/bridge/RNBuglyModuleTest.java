/*
 * Drives the RNBugly module's setters and its log method, then reads Robolectric's ShadowLog. Each
 * setter is expected to write one line under the "CrashReport" tag with its values. Each numeric
 * level is expected to map to an Android log priority.
 */
package com.mineto.domainjob.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.os.parsers.AppStartTest;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RNBuglyModuleTest {
  @Test
  public void callsReachBuglyWithTheirValuesAndLogLevels() {
    RNBuglyModule module = (RNBuglyModule) AppStartTest.launch().getNativeModule("RNBugly");
    module.init("app-42", "store");
    module.setUserId("user-7");
    module.putUserData("plan", "free");
    module.setDeviceId("device-9");
    module.setDeviceModel("Pixel 9");
    // The messages must match the expected strings exactly; the whole list is the message of the
    // first assertion, so a failure shows what was logged.
    List<String> reported = ShadowLog.getLogsForTag("CrashReport").stream().map(l -> l.msg).collect(Collectors.toList());
    assertTrue(reported.toString(), reported.contains("setAppChannel store"));
    assertTrue(reported.contains("initCrashReport appId=app-42 channel=store debug=false"));
    assertTrue(reported.contains("setUserId user-7"));
    assertTrue(reported.contains("putUserData plan=free"));
    assertTrue(reported.contains("setDeviceId device-9"));
    assertTrue(reported.contains("setDeviceModel Pixel 9"));

    // The expected priorities are VERBOSE for 0, WARN for 3.9, ERROR for 4 and INFO for 7. So 3.9
    // is treated like 3, not rounded up to 4, and 7 falls back to INFO.
    module.log(0, "Net", "a");
    module.log(3.9, "Net", "b");
    module.log(4, "Net", "c");
    module.log(7, "Net", "d");
    // The priorities are compared as a list, so they must come out in the same order as the calls.
    List<Integer> levels = ShadowLog.getLogsForTag("Net").stream().map(l -> l.type).collect(Collectors.toList());
    assertEquals(List.of(Log.VERBOSE, Log.WARN, Log.ERROR, Log.INFO), levels);
  }
}
