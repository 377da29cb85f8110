/*
 * Abstract base for the RNBootSplash native module: subclasses implement hide, isVisible and
 * getTypedExportedConstants, and getConstants wraps the latter. In debug or internal builds it
 * checks the subclass's constant keys against the declared list and returns null on any mismatch;
 * other builds return the map unchecked.
 */
package com.syvoto.dns;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.core.DoNotStrip;
import app.core.Logs;

public abstract class NativeRNBootSplashSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "RNBootSplash";

  public NativeRNBootSplashSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  @DoNotStrip
  public final Map<String, Object> getConstants() {
    Map<String, Object> typedExports = getTypedExportedConstants();

    if (ReactBuildConfig.DEBUG || ReactBuildConfig.IS_INTERNAL_BUILD) {
      String[] expectedConstants = new String[] {"darkModeEnabled"};

      HashSet<String> expectedKeys = new HashSet<String>(Arrays.asList(expectedConstants));
      HashSet<String> deprecatedKeys = new HashSet<String>(Arrays.asList(new String[] {"logoSizeRatio", "navigationBarHeight", "statusBarHeight"}));
      // Copy the keys, since removing from keySet directly would delete entries from the
      // subclass's map.
      Set<String> obtainedKeys = new HashSet<String>(typedExports.keySet());

      // Whatever survives both removals is undeclared; for example, keys {darkModeEnabled,
      // statusBarHeight, foo} leave {foo}, which logs a warning and returns null.
      obtainedKeys.removeAll(expectedKeys);
      obtainedKeys.removeAll(deprecatedKeys);
      if (!obtainedKeys.isEmpty()) {
        Logs.warn("Native Module Flow doesn't declare constants: %s", new Object[] {obtainedKeys});
        return null;
      }

      // expectedKeys is a fresh set, so removing the exported keys leaves any declared constant
      // the subclass failed to supply.
      expectedKeys.removeAll(typedExports.keySet());
      if (!expectedKeys.isEmpty()) {
        Logs.warn("Native Module doesn't fill in constants: %s", new Object[] {expectedKeys});
        return null;
      }
    }

    return typedExports;
  }


  public abstract Map<String, Object> getTypedExportedConstants();


  @com.facebook.react.bridge.ReactMethod
  @app.core.DoNotStrip
  public abstract void hide(boolean animated, Promise promise);

  @com.facebook.react.bridge.ReactMethod
  @app.core.DoNotStrip
  public abstract void isVisible(Promise promise);
}
