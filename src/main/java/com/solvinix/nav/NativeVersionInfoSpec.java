/*
 * Abstract TurboModule base registered as VersionInfo; it declares three asynchronous methods
 * about the app, each answered through the Promise its subclass resolves or rejects.
 */
package com.solvinix.nav;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeVersionInfoSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * The string getName returns, and so the name JS looks the module up by.
   */
  public static final String NAME = "VersionInfo";

  public NativeVersionInfoSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void getVersionName(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getVersionCode(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getAppName(Promise promise);
}
