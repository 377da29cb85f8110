/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react;

import android.widget.FrameLayout;

/** Starts the application's host and shows a plain root view where JS would draw. */
public class ReactActivityDelegate {
  private final ReactActivity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  public ReactHost getReactHost() {
    return ((ReactApplication) activity.getApplication()).getReactHost();
  }

  void onCreate() {
    ReactHost host = getReactHost();
    if (host != null) {
      host.start();
    }
    FrameLayout root = new FrameLayout(activity);
    root.setContentDescription(mainComponentName);
    activity.setContentView(root);
  }

  void onResume() {
    ReactHost host = getReactHost();
    if (host != null) {
      host.onHostResume(activity);
    }
  }

  void onPause() {
    ReactHost host = getReactHost();
    if (host != null) {
      host.onHostPause(activity);
    }
  }

  void onDestroy() {
    ReactHost host = getReactHost();
    if (host != null) {
      host.onHostDestroy(activity);
    }
  }
}
