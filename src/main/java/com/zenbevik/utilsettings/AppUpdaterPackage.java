/*
 * Registers the updater native module with React Native. createViewManagers delegates to
 * ViewManagerProvider. getModule builds an AppUpdaterModule only when the requested name matches
 * the StringFog.decrypt result. buildModuleInfos advertises that same name. The name check and the
 * map key use identical decrypt calls, so they must stay in step for the module to be found.
 */
package com.zenbevik.utilsettings;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.NullSafeEquality;
import support.ViewManagerProvider;

public final class AppUpdaterPackage extends BaseReactPackage {
  @Override
  public List<ViewManager<?, ?>> createViewManagers(ReactApplicationContext context) {
    return ViewManagerProvider.createAll();
  }

  @Override
  public NativeModule getModule(
      String name,
      ReactApplicationContext reactContext
  ) {
    // Any other name yields null, which tells React Native this package does not supply that
    // module. ApkCachePlatformBridge.install runs on every matching lookup, before the module is
    // built.
    if (NullSafeEquality.isEqual(name, StringFog.decrypt(new byte[]{}, new byte[]{}))) {
      ApkCachePlatformBridge.install(reactContext);
      return new AppUpdaterModule(reactContext);
    }
    return null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return AppUpdaterPackage::buildModuleInfos;
  }

  public static Map<String, ReactModuleInfo> buildModuleInfos() {
    Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
    // The flags map to canOverrideExistingModule, needsEagerInit, isCxxModule and isTurboModule,
    // so only isTurboModule is set.
    moduleInfos.put(
        StringFog.decrypt(new byte[]{}, new byte[]{}),
        new ReactModuleInfo(
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            AppUpdaterModule.class.getName(),
            false,
            false,
            false,
            true));
    return moduleInfos;
  }
}
