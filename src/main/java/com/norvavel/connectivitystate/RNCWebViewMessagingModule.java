/*
 * Declares JavaScript-side callbacks that native code can invoke, each carrying one map of message
 * data.
 */
package com.norvavel.connectivitystate;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface RNCWebViewMessagingModule extends JavaScriptModule {
  void onMessage(WritableMap message);
  void onShouldStartLoadWithRequest(WritableMap message);
}
