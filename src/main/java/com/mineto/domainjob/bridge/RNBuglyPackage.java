/*
 * Exposes the RNBugly module to a host that resolves modules on demand: the provider lists it as a
 * TurboModule, and getModule builds a fresh module only for its name.
 */
package com.mineto.domainjob.bridge;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Map;

import app.core.MapUtils;
import app.core.Pairs;
import app.core.NullSafeEquality;

public final class RNBuglyPackage extends BaseReactPackage {
  public static Map createModuleInfos() {
    // Each call builds a new single-entry map keyed by the module's NAME; flags: no override of an
    // existing module, no eager creation, not C++, TurboModule.
    return MapUtils.mapOf(Pairs.of(RNBuglyModule.NAME, new ReactModuleInfo(RNBuglyModule.NAME, RNBuglyModule.class.getName(), false, false, false, true)));
  }

  @Override
  public NativeModule getModule(final String name, final ReactApplicationContext reactContext) {
    return NullSafeEquality.equals(name, RNBuglyModule.NAME) ? new RNBuglyModule(reactContext) : null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return RNBuglyPackage::createModuleInfos;
  }
}
