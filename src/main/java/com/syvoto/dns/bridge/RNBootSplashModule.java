package com.syvoto.dns.bridge;

import android.content.res.Configuration;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.syvoto.dns.NativeRNBootSplashSpec;

import java.util.HashMap;
import java.util.Map;

import support.AppBootstrap;

/** Acts on the splash that MainActivity's AppBootstrap installed. */
public final class RNBootSplashModule extends NativeRNBootSplashSpec {
  public RNBootSplashModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public Map<String, Object> getTypedExportedConstants() {
    Map<String, Object> constants = new HashMap<>();
    int nightMode = getReactApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    constants.put("darkModeEnabled", nightMode == Configuration.UI_MODE_NIGHT_YES);
    return constants;
  }

  @Override
  public void hide(boolean animated, Promise promise) {
    // The splash is a view of the activity's window, so it is removed on the main thread.
    UiThreadUtil.runOnUiThread(() -> {
      AppBootstrap.hide(animated);
      promise.resolve(null);
    });
  }

  @Override
  public void isVisible(Promise promise) {
    promise.resolve(AppBootstrap.isVisible());
  }
}
