/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** A view's context: the activity's theme over the host's ReactApplicationContext. */
public class ThemedReactContext extends ReactContext {
  private final ReactApplicationContext reactApplicationContext;

  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    super(base);
    this.reactApplicationContext = reactApplicationContext;
  }

  @Override
  public ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }
}
