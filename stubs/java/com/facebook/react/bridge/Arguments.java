/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.bridge;

public final class Arguments {
  private Arguments() {}

  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }
}
