/*
 * Abstract TurboModule base registered as DeviceId, declaring one asynchronous method whose
 * subclass answers JS by resolving or rejecting the given Promise.
 */
package com.live.networksetting;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeDeviceIdSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * NAME is what getName returns and the name JS looks the module up by.
   */
  public static final String NAME = "DeviceId";

  public NativeDeviceIdSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void getDeviceId(Promise promise);
}
