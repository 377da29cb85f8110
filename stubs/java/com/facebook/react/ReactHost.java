/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collection;

/** What the host offers once started: its modules and view managers by name, and the activity's events. */
public interface ReactHost {
  void start();

  ReactContext getCurrentReactContext();

  NativeModule getNativeModule(String name);

  /** The module of this type created under this name: modules whose hidden names are stripped all share "". */
  <T extends NativeModule> T getNativeModule(String name, Class<T> type);

  ViewManager<?, ?> getViewManager(String name);

  Collection<NativeModule> getNativeModules();

  Collection<ViewManager<?, ?>> getViewManagers();

  /** The source URL of the bundle the loader handed over, or null before start. */
  String getLoadedBundleSource();

  void onHostResume(Activity activity);

  void onHostPause(Activity activity);

  void onHostDestroy(Activity activity);

  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onNewIntent(Intent intent);
}
