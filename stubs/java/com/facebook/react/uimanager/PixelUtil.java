/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.uimanager;

import android.content.res.Resources;

public final class PixelUtil {
  private PixelUtil() {}

  public static float toDIPFromPixel(float value) {
    return value / Resources.getSystem().getDisplayMetrics().density;
  }

  public static float toPixelFromDIP(float value) {
    return value * Resources.getSystem().getDisplayMetrics().density;
  }
}
