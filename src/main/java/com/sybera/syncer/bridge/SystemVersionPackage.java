/*
 * Supplies one native module, SystemVersionModule, on demand: the info provider describes it by
 * name, and getModule builds a new instance only when asked for that exact name.
 */
package com.sybera.syncer.bridge;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Map;

import app.core.MapUtils;
import app.core.Pairs;
import app.core.NullSafeEquality;

public final class SystemVersionPackage extends BaseReactPackage {
  // Module info for the single module this package provides
  public static Map createModuleInfos() {
    // The boolean flags go to ReactModuleInfo by position; the final true marks the module as a
    // TurboModule.
    return MapUtils.mapOf(Pairs.of("RNSystemVersionModule", new ReactModuleInfo("RNSystemVersionModule", SystemVersionModule.class.getName(), false, false, false, true)));
  }

  @Override
  public NativeModule getModule(final String name, final ReactApplicationContext reactContext) {
    // Any other name yields null, so this package offers no module under it.
    return NullSafeEquality.equals(name, "RNSystemVersionModule") ? new SystemVersionModule(reactContext) : null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return SystemVersionPackage::createModuleInfos;
  }
}
