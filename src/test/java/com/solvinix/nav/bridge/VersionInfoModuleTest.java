/*
 * Checks that the VersionInfo module resolves the version name, the version code and the app label
 * of the test package; the code comes back as the string "1", not a number.
 */
package com.solvinix.nav.bridge;

import static org.junit.Assert.assertEquals;

import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionInfoModuleTest {
  @Test
  public void versionNameCodeAndAppNameComeFromThePackage() {
    VersionInfoModule module = (VersionInfoModule) AppStartTest.launch().getNativeModule("VersionInfo");
    TestPromise name = new TestPromise();
    TestPromise code = new TestPromise();
    TestPromise label = new TestPromise();
    module.getVersionName(name);
    module.getVersionCode(code);
    module.getAppName(label);
    assertEquals("1.0.0", name.value);
    assertEquals("1", code.value);
    assertEquals("Stateless", label.value);
  }
}
