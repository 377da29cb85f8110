/*
 * Registers the device id module lazily: the host reads the info map through
 * getReactModuleInfoProvider and later asks getModule for a module by name.
 */
package com.live.networksetting.bridge;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Map;

import app.core.MapUtils;
import app.core.Pairs;
import app.core.NullSafeEquality;

public final class DeviceIdPackage extends BaseReactPackage {
  public static Map createModuleInfos() {
    // Flags after the class name: not overriding an existing module, not created eagerly, not a
    // C++ module, and a TurboModule.
    return MapUtils.mapOf(Pairs.of(DeviceIdModule.NAME, new ReactModuleInfo(DeviceIdModule.NAME, DeviceIdModule.class.getName(), false, false, false, true)));
  }

  @Override
  public NativeModule getModule(final String name, final ReactApplicationContext reactContext) {
    // Any other name gets null, and a matching name gets a new instance on every call.
    return NullSafeEquality.equals(name, DeviceIdModule.NAME) ? new DeviceIdModule(reactContext) : null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return DeviceIdPackage::createModuleInfos;
  }
}
