/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.runtime.JSRuntimeFactory;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.hermes.HermesInstance;

import java.util.List;

public final class DefaultReactHost {
  private DefaultReactHost() {}

  /** A host over the plain bundle asset. */
  public static ReactHost getDefaultReactHost(Context context, List<ReactPackage> packageList,
      String jsMainModulePath, String jsBundleAssetPath, String jsBundleFilePath,
      JSRuntimeFactory jsRuntimeFactory, boolean useDevSupport) {
    // This ignores jsBundleFilePath and builds a new host per call, while React Native loads that
    // file when given and keeps one host.
    JSBundleLoader loader = JSBundleLoader.createAssetLoader(context, "assets://" + jsBundleAssetPath, true);
    DefaultReactHostDelegate delegate = new DefaultReactHostDelegate(jsMainModulePath, loader, packageList,
        jsRuntimeFactory == null ? new HermesInstance() : jsRuntimeFactory, new DefaultTurboModuleManagerDelegate.Builder());
    ComponentFactory componentFactory = new ComponentFactory();
    DefaultComponentsRegistry.register(componentFactory);
    return new ReactHostImpl(context, delegate, componentFactory, true, useDevSupport);
  }
}
