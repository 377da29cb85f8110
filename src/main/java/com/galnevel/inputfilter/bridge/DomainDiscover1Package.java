/*
 * A React Native package that contributes nothing: both factory methods return empty lists, so
 * registering it adds no native modules and no view managers to the app.
 */
package com.galnevel.inputfilter.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

import app.core.EmptyLists;

public final class DomainDiscover1Package implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
    return EmptyLists.<NativeModule>empty();
  }

  @Override
  public List<ViewManager<?, ?>> createViewManagers(final ReactApplicationContext reactContext) {
    return EmptyLists.<ViewManager<?, ?>>empty();
  }
}
