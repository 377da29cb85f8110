/*
 * Declares the contract for a TurboModule with one bridged method, scan. It takes a cache
 * directory type and settles its result through a Promise, and subclasses supply the body. getName
 * reports NAME, computed once at class load through StringFog.
 */
package com.zenbevik.utilsettings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeAppUpdaterCacheSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = StringFog.decrypt(new byte[]{}, new byte[]{});

  public NativeAppUpdaterCacheSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void scan(String cacheDirType, Promise promise);
}
