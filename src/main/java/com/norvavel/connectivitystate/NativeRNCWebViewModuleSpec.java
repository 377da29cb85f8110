/*
 * Abstract base for a native module exposed to JavaScript as RNCWebViewModule; subclasses
 * implement the two bridge methods, and getName pins every subclass to that fixed name.
 */
package com.norvavel.connectivitystate;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeRNCWebViewModuleSpec extends ReactContextBaseJavaModule
    implements TurboModule {
  public static final String NAME = "RNCWebViewModule";

  public NativeRNCWebViewModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @com.facebook.react.bridge.ReactMethod
  @app.core.DoNotStrip
  public abstract void isFileUploadSupported(Promise promise);

  @com.facebook.react.bridge.ReactMethod
  @app.core.DoNotStrip
  public abstract void shouldStartLoadWithLockIdentifier(boolean shouldStart, double lockIdentifier);
}
