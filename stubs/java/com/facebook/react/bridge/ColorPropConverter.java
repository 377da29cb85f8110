/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.bridge;

import android.content.Context;

public final class ColorPropConverter {
  private ColorPropConverter() {}

  /** JS sends colors as numbers (ARGB); null stays null. */
  public static Integer getColor(Object value, Context context) {
    return value == null ? null : ((Number) value).intValue();
  }
}
