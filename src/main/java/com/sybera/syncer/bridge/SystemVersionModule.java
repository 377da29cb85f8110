/*
 * Implements the system version spec: the promise is resolved on the calling thread with
 * Build.VERSION.RELEASE, with no rejection path.
 */
package com.sybera.syncer.bridge;

import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sybera.syncer.NativeSystemVersionModuleSpec;

/** Answers the Android release the device runs, such as "15". */
public final class SystemVersionModule extends NativeSystemVersionModuleSpec {
  public SystemVersionModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public void getSystemVersion(Promise promise) {
    // RELEASE is the user-visible version string, not the API level number.
    promise.resolve(Build.VERSION.RELEASE);
  }
}
