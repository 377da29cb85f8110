/*
 * Declares the ChannelId native module's JavaScript-facing contract: its registered name and two
 * promise-based methods. A subclass implements both methods and resolves or rejects the promise it
 * is given.
 */
package com.vo.sharedsensor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeChannelIdSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * The name JavaScript looks the module up by, and what getName returns.
   */
  public static final String NAME = "ChannelId";

  public NativeChannelIdSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void getChannelId(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getWalleChannelId(Promise promise);
}
