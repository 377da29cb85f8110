package com.zenbevik.utilsettings;

import com.facebook.react.bridge.ReactApplicationContext;

/** Hands the React context to the native side's APK cache calls. */
public final class ApkCachePlatformBridge {
  private static volatile ReactApplicationContext reactContext;

  private ApkCachePlatformBridge() {
  }

  public static void install(ReactApplicationContext context) {
    reactContext = context;
  }
}
