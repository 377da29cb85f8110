/*
 * Registers the device name module for lazy creation: getReactModuleInfoProvider hands the host a
 * method reference to createModuleInfos, which it calls to learn the module's name and class.
 */
package com.quanovex.coremessage.bridge;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Map;

import app.core.MapUtils;
import app.core.Pairs;
import app.core.NullSafeEquality;

public final class DeviceNamePackage extends BaseReactPackage {
  public static Map createModuleInfos() {
    // The trailing true marks the entry as a TurboModule; the three false flags rule out
    // overriding, eager init and C++.
    return MapUtils.mapOf(Pairs.of(DeviceNameModule.NAME, new ReactModuleInfo(DeviceNameModule.NAME, DeviceNameModule.class.getName(), false, false, false, true)));
  }

  @Override
  public NativeModule getModule(final String name, final ReactApplicationContext reactContext) {
    return NullSafeEquality.equals(name, DeviceNameModule.NAME) ? new DeviceNameModule(reactContext) : null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return DeviceNamePackage::createModuleInfos;
  }
}
