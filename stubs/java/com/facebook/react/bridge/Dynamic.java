/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.bridge;

public interface Dynamic {
  boolean isNull();

  ReadableType getType();

  double asDouble();

  ReadableMap asMap();
}
