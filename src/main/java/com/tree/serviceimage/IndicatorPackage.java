/*
 * Registers no native modules and exactly one view manager, IndicatorViewManager, with React
 * Native; each call to createViewManagers builds a new manager instance.
 */
package com.tree.serviceimage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import app.core.EmptyLists;
import app.core.Lists;

public final class IndicatorPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
    return EmptyLists.<NativeModule>empty();
  }

  @Override
  public List<ViewManager<?, ?>> createViewManagers(final ReactApplicationContext reactContext) {
    return Lists.<ViewManager<?, ?>>singletonList(new IndicatorViewManager());
  }
}
