/*
 * Lazily registers RNCWebViewModule, whose two methods report file upload support and accept a
 * load decision: the info map marks it as a TurboModule, and getModule makes one only for its
 * NAME.
 */
package com.norvavel.connectivitystate;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.Map;

import app.core.MapUtils;
import app.core.Pairs;
import app.core.NullSafeEquality;

public final class RNCWebViewPackage extends BaseReactPackage {
  public static Map createModuleInfos() {
    return MapUtils.mapOf(Pairs.of(RNCWebViewModule.NAME, new ReactModuleInfo(RNCWebViewModule.NAME, RNCWebViewModule.class.getName(), false, false, false, true)));
  }

  @Override
  public NativeModule getModule(final String name, final ReactApplicationContext reactContext) {
    // Each matching call makes a new instance; any other name gets null, which tells the host this
    // package lacks that module.
    return NullSafeEquality.equals(name, RNCWebViewModule.NAME) ? new RNCWebViewModule(reactContext) : null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return RNCWebViewPackage::createModuleInfos;
  }
}
