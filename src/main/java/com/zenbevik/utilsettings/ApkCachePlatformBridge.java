package com.zenbevik.utilsettings;

import com.facebook.react.bridge.ReactApplicationContext;

/** The APK cache's native bridge; this build holds none of its calls, so it keeps no context. */
public final class ApkCachePlatformBridge {
  private ApkCachePlatformBridge() {
  }

  public static void install(ReactApplicationContext context) {
  }
}
