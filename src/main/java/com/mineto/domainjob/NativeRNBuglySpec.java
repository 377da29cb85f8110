/*
 * Abstract TurboModule base registered as RNBugly, declaring fire-and-forget methods: none returns
 * a value or takes a Promise, so JS gets no result or error back from any of them.
 */
package com.mineto.domainjob;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeRNBuglySpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "RNBugly";

  public NativeRNBuglySpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void init(String appId, String channel);

  @ReactMethod
  @DoNotStrip
  public abstract void setUserId(String userId);

  @ReactMethod
  @DoNotStrip
  public abstract void setDeviceId(String deviceId);

  @ReactMethod
  @DoNotStrip
  public abstract void putUserData(String key, String value);

  @ReactMethod
  @DoNotStrip
  public abstract void setDeviceModel(String model);

  /**
   * level arrives as a double because JS numbers cross the bridge as double; how it is read is up
   * to the subclass.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void log(double level, String tag, String msg);
}
