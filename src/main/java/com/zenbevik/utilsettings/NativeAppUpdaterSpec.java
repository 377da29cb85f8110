/*
 * Abstract TurboModule contract for the updater. Subclasses implement each bridged method, and the
 * Promise-taking calls answer through that Promise rather than a return value. getName reports
 * NAME, computed once at class load by StringFog.decrypt.
 */
package com.zenbevik.utilsettings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import app.core.DoNotStrip;

public abstract class NativeAppUpdaterSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = StringFog.decrypt(new byte[]{}, new byte[]{});

  public NativeAppUpdaterSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void installApk(String filePath, ReadableMap options, Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void canRequestPackageInstalls(Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void openUnknownSourcesSettings(Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void openGooglePlayUpdate(Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void getPackageName(Promise promise);

  @DoNotStrip
  @ReactMethod
  public abstract void getApkPackageInfo(String filePath, Promise promise);

  /**
   * addListener and removeListeners take no Promise; JavaScript calls them when subscribing to and
   * unsubscribing from events.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void addListener(String eventType);

  /**
   * count arrives as a double because JavaScript numbers cross the bridge as doubles.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void removeListeners(double count);
}
