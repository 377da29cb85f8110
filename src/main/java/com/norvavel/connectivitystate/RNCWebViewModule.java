package com.norvavel.connectivitystate;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

/** The WebView module JS asks before it offers file inputs and when a load waits on its answer. */
public final class RNCWebViewModule extends NativeRNCWebViewModuleSpec {
  public RNCWebViewModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * The view answers a page's file input with the system chooser (FileChooserParams.createIntent),
   * which every release this app runs on has.
   */
  @Override
  public void isFileUploadSupported(Promise promise) {
    promise.resolve(true);
  }

  /** ClashBypassWebView decides each navigation itself, so no load waits for this answer. */
  @Override
  public void shouldStartLoadWithLockIdentifier(boolean shouldStart, double lockIdentifier) {
  }
}
