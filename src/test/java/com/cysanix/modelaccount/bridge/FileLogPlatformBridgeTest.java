/*
 * Checks that FileLogPlatformBridge's default log directory, after app start, is the canonical
 * path of logs under the files directory, and that the directory exists after the call.
 */
package com.cysanix.modelaccount.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.os.parsers.AppStartTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLogPlatformBridgeTest {
  @Test
  public void defaultLogDirIsCreatedUnderFiles() throws Exception {
    AppStartTest.launch();
    File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
    assertEquals(logs.getCanonicalPath(), FileLogPlatformBridge.resolveDefaultLogDir());
    assertTrue(logs.isDirectory());
  }
}
