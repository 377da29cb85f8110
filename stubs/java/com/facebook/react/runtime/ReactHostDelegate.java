/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.runtime;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;

import java.util.List;

public interface ReactHostDelegate {
  String getJsMainModulePath();

  JSBundleLoader getJsBundleLoader();

  List<ReactPackage> getReactPackages();
}
