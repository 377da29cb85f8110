package com.global.networkprofile.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.global.networkprofile.NativeOpenInstallSpec;
import com.os.parsers.AppStartTest;
import com.os.parsers.TestPromise;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenInstallModuleTest {
  @Test
  public void installInfoIsTheServicesEmptyAttributionAndRegisterIsReported() {
    // The module's name is a hidden string: the host holds it under what StringFog gives.
    NativeOpenInstallSpec module = AppStartTest.launch().getNativeModule(OpenInstallModule.NAME, OpenInstallModule.class);
    // Its option keys are hidden strings too: JS options with none of them are taken as they are.
    TestPromise config = new TestPromise();
    module.configAndroid(new JavaOnlyMap(), config);
    assertTrue(config.settled);
    assertEquals(null, config.code);
    TestPromise init = new TestPromise();
    module.init(init);
    assertTrue(init.settled);

    TestPromise info = new TestPromise();
    module.getInstallInfo(0, info);
    assertEquals(Collections.singletonMap("", ""), ((JavaOnlyMap) info.value).toHashMap());

    TestPromise register = new TestPromise();
    module.reportRegister(register);
    assertTrue(register.settled);
    assertEquals(null, register.code);
  }
}
