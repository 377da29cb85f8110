/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.uimanager;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

public final class UIManagerHelper {
  private UIManagerHelper() {}

  public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
    return context::dispatchViewEvent;
  }

  public static int getSurfaceId(View view) {
    return getSurfaceId(view.getContext());
  }

  public static int getSurfaceId(Context context) {
    // Always 1 in this stub, while React Native reads it from the view's context.
    return 1;
  }
}
