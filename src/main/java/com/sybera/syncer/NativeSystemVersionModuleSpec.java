/*
 * Abstract base for the native module registered as RNSystemVersionModule; a subclass implements
 * getSystemVersion, which reports its answer through the Promise instead of a return value.
 */
package com.sybera.syncer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeSystemVersionModuleSpec extends ReactContextBaseJavaModule
    implements TurboModule {
  /**
   * Same string that SystemVersionPackage uses as its module key.
   */
  public static final String NAME = "RNSystemVersionModule";

  public NativeSystemVersionModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @com.facebook.react.bridge.ReactMethod
  @app.core.DoNotStrip
  public abstract void getSystemVersion(Promise promise);
}
